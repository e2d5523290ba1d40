package com.fennora.aghanychar9ya;

/**
 * The order in which a playlist's tracks are played. Stored by name in the preferences and in the
 * saved playlist.
 */
public enum PlayOrder {
    SEQUENTIAL,
    SHUFFLE
}
