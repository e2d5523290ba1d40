/*
 * Holds lookup tables that map constants of PlayOrder, PlaylistStatus, PlaybackState and
 * RepeatMode to small case numbers starting at 1, so a switch can branch on an int. Each table is
 * sized to its enum's constant count and filled in the static initializer, and any ordinal left
 * unassigned stays 0. Every assignment sits in its own try block that swallows NoSuchFieldError. A
 * constant missing at run time then leaves only its own slot at 0 instead of failing class
 * loading.
 */
package com.fennora.aghanychar9ya;

final class EnumSwitchMap
{
	static final int[]	playOrderMap	= new int[PlayOrder.values().length];
	static final int[]	playlistErrorMap;
	static final int[]	playbackStateMap;
	static final int[]	repeatModeMap;
	
	static
	{
		try
		{
			playOrderMap[PlayOrder.SEQUENTIAL.ordinal()] = 1;
		}
		catch (NoSuchFieldError e) {}
		
		try
		{
			playOrderMap[PlayOrder.SHUFFLE.ordinal()] = 2;
		}
		catch (NoSuchFieldError e) {}
		
		playlistErrorMap = new int[PlaylistStatus.values().length];
		try
		{
			playlistErrorMap[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
		}
		catch (NoSuchFieldError e) {}
		
		try
		{
			playlistErrorMap[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
		}
		catch (NoSuchFieldError e) {}
		
		try
		{
			playlistErrorMap[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
		}
		catch (NoSuchFieldError e) {}
		
		playbackStateMap = new int[PlaybackState.values().length];
		try
		{
			playbackStateMap[PlaybackState.Preparing.ordinal()] = 1;
		}
		catch (NoSuchFieldError e) {}
		
		try
		{
			playbackStateMap[PlaybackState.Stopped.ordinal()] = 2;
		}
		catch (NoSuchFieldError e) {}
		
		try
		{
			playbackStateMap[PlaybackState.Playing.ordinal()] = 3;
		}
		catch (NoSuchFieldError e) {}
		
		try
		{
			playbackStateMap[PlaybackState.Paused.ordinal()] = 4;
		}
		catch (NoSuchFieldError e) {}
		
		repeatModeMap = new int[RepeatMode.values().length];
		try
		{
			repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
		}
		catch (NoSuchFieldError e) {}
		
		try
		{
			repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
		}
		catch (NoSuchFieldError e) {}
		
		try
		{
			repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		}
		catch (NoSuchFieldError e) {}
	}
}
