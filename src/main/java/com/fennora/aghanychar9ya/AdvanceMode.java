package com.fennora.aghanychar9ya;

/**
 * Why a playlist moves to its next track: the user asked for it (MANUAL), or the current track
 * ended (AUTOMATIC), in which case repeating one track keeps it.
 */
public enum AdvanceMode {
    MANUAL,
    AUTOMATIC
}
