package com.fennora.aghanychar9ya;

/**
 * The player's state, as AudioService reports it. The names travel in the STATE extra of its
 * broadcasts and in the saved playlist, and are read back with valueOf.
 */
public enum PlaybackState {
    Preparing,
    Stopped,
    Playing,
    Paused
}
