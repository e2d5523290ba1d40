package com.fennora.aghanychar9ya;

// ordinal lookup tables for switches over the player's enums
final class SwitchMaps
{
    /**
     * Each array is indexed by an enum constant's ordinal and holds a case number starting at 1; a
     * 0 means that constant has no case.
     */
    static final int[] $SwitchMap$com$sen$aghanychar9ya$PlayOrder = new int[PlayOrder.values().length];
    static final int[] $SwitchMap$com$sen$aghanychar9ya$PlaylistStatus;
    static final int[] $SwitchMap$com$sen$aghanychar9ya$PlaybackState;
    static final int[] $SwitchMap$com$sen$aghanychar9ya$RepeatMode;

    /**
     * Every store has its own try block. A constant missing at run time throws NoSuchFieldError,
     * which is caught, so that slot stays 0 and the other slots still fill.
     */
    static
    {
        try
        {
            $SwitchMap$com$sen$aghanychar9ya$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$sen$aghanychar9ya$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        // Arrays are sized from values().length when the class loads, so a constant added later
        // gets a slot but maps to 0.
        $SwitchMap$com$sen$aghanychar9ya$PlaylistStatus = new int[PlaylistStatus.values().length];
        try
        {
            $SwitchMap$com$sen$aghanychar9ya$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$sen$aghanychar9ya$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$sen$aghanychar9ya$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) { }
        $SwitchMap$com$sen$aghanychar9ya$PlaybackState = new int[PlaybackState.values().length];
        try
        {
            $SwitchMap$com$sen$aghanychar9ya$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$sen$aghanychar9ya$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$sen$aghanychar9ya$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$sen$aghanychar9ya$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        }
        catch(NoSuchFieldError e) { }
        $SwitchMap$com$sen$aghanychar9ya$RepeatMode = new int[RepeatMode.values().length];
        try
        {
            $SwitchMap$com$sen$aghanychar9ya$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$sen$aghanychar9ya$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$sen$aghanychar9ya$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) { }
    }
}
