/*
 * Builds four lookup tables once, when the class loads, that turn enum constants into small case
 * numbers. Each table is read at a constant's ordinal, so PlaybackState.Paused gives 4 and
 * RepeatMode.OFF gives 1. Each table is as long as its enum, and any slot not set below stays 0.
 */
package com.fennora.aghanychar9ya;

final class AudioSwitchMaps {
    static final int[] playOrderMap = new int[PlayOrder.values().length];
    static final int[] playlistErrorMap;
    static final int[] playbackStateMap;
    static final int[] repeatModeMap;

    static {
        // Each assignment has its own try, so a constant that is missing at run time throws
        // NoSuchFieldError and leaves only that slot at 0 while the rest of the table is still
        // filled.
        try {
            playOrderMap[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            playOrderMap[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        playlistErrorMap = new int[PlaylistStatus.values().length];
        try {
            playlistErrorMap[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            playlistErrorMap[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            playlistErrorMap[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        playbackStateMap = new int[PlaybackState.values().length];
        try {
            playbackStateMap[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            playbackStateMap[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            playbackStateMap[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            playbackStateMap[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        repeatModeMap = new int[RepeatMode.values().length];
        try {
            repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
