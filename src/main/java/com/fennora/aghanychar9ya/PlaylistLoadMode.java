package com.fennora.aghanychar9ya;

/**
 * How a screen's playlist gets its tracks; AUTOMATIC: from the album's track arrays, through the
 * playlist manager when it must be expanded. Kept with the playlist and in its saved file.
 */
public enum PlaylistLoadMode {
    AUTOMATIC
}
