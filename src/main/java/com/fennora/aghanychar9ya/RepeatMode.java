package com.fennora.aghanychar9ya;

/**
 * What follows the end of a track: the next one, stopping after the last (OFF), the same track
 * again (ONE_TRACK), or the next one with the first after the last (ALL_TRACKS).
 */
public enum RepeatMode {
    OFF,
    ONE_TRACK,
    ALL_TRACKS
}
