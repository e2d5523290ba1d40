package com.fennora.aghanychar9ya;

/**
 * Work a playlist manager runs on its worker thread (PlaylistStore, PlaylistExpander). Other
 * threads read its state, and cancel it by setting CANCELLED.
 */
abstract class PlaylistTask {
    public volatile TaskState state = TaskState.PENDING;

    public boolean isPending() {
        return state == TaskState.PENDING;
    }

    public boolean isRunning() {
        return state == TaskState.RUNNING;
    }

    public boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    public boolean isFailed() {
        return state == TaskState.FAILED;
    }

    /**
     * Ends a run as FINISHED or FAILED, unless it was cancelled meanwhile.
     */
    void finish(TaskState end) {
        if (state == TaskState.RUNNING) {
            state = end;
        }
    }
}
