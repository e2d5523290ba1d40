package com.fennora.aghanychar9ya;

/**
 * Same ordinal-to-case tables as AudioSwitchMaps, with the same numbering: case numbers start at 1
 * and follow the listing order below, and 0 matches no case.
 */
final class AudioSwitchMapsAlt {
    static final int[] $SwitchMap$com$sen$aghanychar9ya$PlayOrder = new int[PlayOrder.values().length];
    static final int[] $SwitchMap$com$sen$aghanychar9ya$StorageError;
    static final int[] $SwitchMap$com$sen$aghanychar9ya$PlaybackState;
    static final int[] $SwitchMap$com$sen$aghanychar9ya$RepeatMode;

    static {
        // A constant missing at run time raises NoSuchFieldError. Only its slot stays 0, since
        // each assignment has its own try.
        try {
            $SwitchMap$com$sen$aghanychar9ya$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError1) {
        }
        try {
            $SwitchMap$com$sen$aghanychar9ya$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError localNoSuchFieldError2) {
        }
        // Arrays are sized from values(), so every ordinal, including unlisted ones, has a slot.
        $SwitchMap$com$sen$aghanychar9ya$StorageError = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$com$sen$aghanychar9ya$StorageError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError3) {
        }
        try {
            $SwitchMap$com$sen$aghanychar9ya$StorageError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError localNoSuchFieldError4) {
        }
        try {
            $SwitchMap$com$sen$aghanychar9ya$StorageError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError localNoSuchFieldError5) {
        }
        $SwitchMap$com$sen$aghanychar9ya$PlaybackState = new int[PlaybackState.values().length];
        try {
            $SwitchMap$com$sen$aghanychar9ya$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError6) {
        }
        try {
            $SwitchMap$com$sen$aghanychar9ya$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError localNoSuchFieldError7) {
        }
        try {
            $SwitchMap$com$sen$aghanychar9ya$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError localNoSuchFieldError8) {
        }
        try {
            $SwitchMap$com$sen$aghanychar9ya$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError localNoSuchFieldError9) {
        }
        $SwitchMap$com$sen$aghanychar9ya$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$sen$aghanychar9ya$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError10) {
        }
        try {
            $SwitchMap$com$sen$aghanychar9ya$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError localNoSuchFieldError11) {
        }
        try {
            $SwitchMap$com$sen$aghanychar9ya$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError localNoSuchFieldError12) {
        }
    }
}
