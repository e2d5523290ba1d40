/*
 * Static tables that map the ordinals of PlayOrder, PlaylistStatus, PlaybackState and RepeatMode
 * to fixed numbers starting at 1. A constant not listed keeps 0.
 */
package com.fennora.aghanychar9ya;

final class PlaybackSwitchMaps
{
  static final int[] playOrderMap = new int[PlayOrder.values().length];
  static final int[] errorTypeMap;
  static final int[] playbackStateMap;
  static final int[] repeatModeMap;

  static
  {
    // Each store sits in its own try, so a NoSuchFieldError for one missing constant leaves the
    // other entries set instead of failing class initialisation.
    try
    {
      // For example, with SEQUENTIAL at ordinal 0, playOrderMap[0] becomes 1, and SHUFFLE's slot
      // becomes 2.
      playOrderMap[PlayOrder.SEQUENTIAL.ordinal()] = 1;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      playOrderMap[PlayOrder.SHUFFLE.ordinal()] = 2;
    }
    catch (NoSuchFieldError e)
    {
    }

    errorTypeMap = new int[PlaylistStatus.values().length];
    try
    {
      errorTypeMap[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      errorTypeMap[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      errorTypeMap[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
    }
    catch (NoSuchFieldError e)
    {
    }

    // Sized from values(), so every constant has a slot, even one given no number.
    playbackStateMap = new int[PlaybackState.values().length];
    try
    {
      playbackStateMap[PlaybackState.Preparing.ordinal()] = 1;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      playbackStateMap[PlaybackState.Stopped.ordinal()] = 2;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      playbackStateMap[PlaybackState.Playing.ordinal()] = 3;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      playbackStateMap[PlaybackState.Paused.ordinal()] = 4;
    }
    catch (NoSuchFieldError e)
    {
    }

    repeatModeMap = new int[RepeatMode.values().length];
    try
    {
      repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
    }
    catch (NoSuchFieldError e)
    {
    }
  }
}
