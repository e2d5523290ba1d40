/*
 * Builds the same four ordinal-to-case tables as AudioSwitchMaps with the same values: PlayOrder
 * SEQUENTIAL 1 and SHUFFLE 2, PlaylistStatus errors 1 to 3, PlaybackState 1 to 4, and RepeatMode 1
 * to 3. A lookup here therefore gives the same number as one there, and slots for constants not
 * listed stay 0.
 */
package com.fennora.aghanychar9ya;

final class AudioSwitchMapsAlt {
    static final int[] playOrderMap = new int[PlayOrder.values().length];
    static final int[] playlistErrorMap;
    static final int[] playbackStateMap;
    static final int[] repeatModeMap;

    static {
        // The NoSuchFieldError from a constant absent at run time is caught for each entry
        // separately, so only that slot is skipped.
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
