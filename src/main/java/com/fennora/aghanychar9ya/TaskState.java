package com.fennora.aghanychar9ya;

/**
 * The state of a background task (PlaylistStore, PlaylistExpander): PENDING until it starts,
 * RUNNING while it works, then FINISHED, FAILED or, when cancelled from another thread, CANCELLED.
 */
public enum TaskState {
    PENDING,
    RUNNING,
    FINISHED,
    FAILED,
    CANCELLED
}
