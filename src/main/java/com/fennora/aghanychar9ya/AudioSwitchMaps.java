package com.fennora.aghanychar9ya;

/**
 * Tables that map each enum ordinal to a fixed case number starting at 1. A switch on these values
 * then keeps its cases even if the constants are reordered. A slot left at 0 matches no case.
 */
final class AudioSwitchMaps {
    static final int[] $SwitchMap$com$sen$aghanychar9ya$PlayOrder = new int[PlayOrder.values().length];
    static final int[] $SwitchMap$com$sen$aghanychar9ya$StorageError;
    static final int[] $SwitchMap$com$sen$aghanychar9ya$PlaybackState;
    static final int[] $SwitchMap$com$sen$aghanychar9ya$RepeatMode;

    static {
        // Each entry is set in its own try. A constant missing at run time throws
        // NoSuchFieldError, and the catch leaves only that slot at 0 while the rest still fill.
        try {
            $SwitchMap$com$sen$aghanychar9ya$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$sen$aghanychar9ya$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // Every array is sized from values(), so each ordinal has a slot.
        $SwitchMap$com$sen$aghanychar9ya$StorageError = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$com$sen$aghanychar9ya$StorageError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$sen$aghanychar9ya$StorageError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$sen$aghanychar9ya$StorageError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$sen$aghanychar9ya$PlaybackState = new int[PlaybackState.values().length];
        try {
            $SwitchMap$com$sen$aghanychar9ya$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$sen$aghanychar9ya$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$sen$aghanychar9ya$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$sen$aghanychar9ya$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$sen$aghanychar9ya$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$sen$aghanychar9ya$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$sen$aghanychar9ya$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$sen$aghanychar9ya$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
