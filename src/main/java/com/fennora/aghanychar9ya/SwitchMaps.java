/*
 * Holds four arrays that map enum constants to small case numbers, each indexed by the constant's
 * ordinal. The arrays are sized from values().length, so every ordinal has a slot; a constant
 * given no number keeps 0. For example, playbackStateMap[PlaybackState.Paused.ordinal()] is 4.
 * Each assignment sits in its own try/catch for NoSuchFieldError, so a constant missing at run
 * time leaves only its slot at 0 instead of failing class initialisation.
 */
package com.fennora.aghanychar9ya;

// ordinal lookup tables for switches over the player's enums
final class SwitchMaps
{
    /**
     * This initializer comes before the static block in the source, so the array exists before the
     * block writes to it.
     */
    static final int[] playOrderMap = new int[PlayOrder.values().length];
    static final int[] playlistStatusMap;
    static final int[] playbackStateMap;
    static final int[] repeatModeMap;

    static
    {
        try
        {
            playOrderMap[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            playOrderMap[PlayOrder.SHUFFLE.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        // The other three arrays are created inside the block, each just before its own
        // assignments.
        playlistStatusMap = new int[PlaylistStatus.values().length];
        try
        {
            playlistStatusMap[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            playlistStatusMap[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            playlistStatusMap[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) { }
        playbackStateMap = new int[PlaybackState.values().length];
        try
        {
            playbackStateMap[PlaybackState.Preparing.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            playbackStateMap[PlaybackState.Stopped.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            playbackStateMap[PlaybackState.Playing.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            playbackStateMap[PlaybackState.Paused.ordinal()] = 4;
        }
        catch(NoSuchFieldError e) { }
        repeatModeMap = new int[RepeatMode.values().length];
        try
        {
            repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) { }
    }
}
