package com.fennora.aghanychar9ya;

/**
 * One table per enum maps each constant's ordinal to a fixed case number from 1 up. Switches that
 * use them don't depend on declaration order.
 */
final class EnumSwitchMapV2
{
	/**
	 * Slots for constants not listed stay 0, which matches no case and goes to default.
	 */
	static final int[]	$SwitchMap$com$sen$aghanychar9ya$PlayOrder	= new int[PlayOrder.values().length];
	static final int[]	$SwitchMap$com$sen$aghanychar9ya$PlaylistError;
	static final int[]	$SwitchMap$com$sen$aghanychar9ya$PlaybackState;
	static final int[]	$SwitchMap$com$sen$aghanychar9ya$RepeatMode;
	
	static
	{
		try
		{
			// Each assignment has its own guard. If a constant no longer exists, NoSuchFieldError
			// is swallowed and only that slot stays 0; the others are still filled.
			$SwitchMap$com$sen$aghanychar9ya$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
		}
		catch (NoSuchFieldError localNoSuchFieldError1) {}
		try
		{
			$SwitchMap$com$sen$aghanychar9ya$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
		}
		catch (NoSuchFieldError localNoSuchFieldError2) {}
		// Each table is sized from values().length when the class loads, so added constants never
		// index past the end.
		$SwitchMap$com$sen$aghanychar9ya$PlaylistError = new int[PlaylistStatus.values().length];
		try
		{
			$SwitchMap$com$sen$aghanychar9ya$PlaylistError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
		}
		catch (NoSuchFieldError localNoSuchFieldError3) {}
		try
		{
			$SwitchMap$com$sen$aghanychar9ya$PlaylistError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
		}
		catch (NoSuchFieldError localNoSuchFieldError4) {}
		try
		{
			$SwitchMap$com$sen$aghanychar9ya$PlaylistError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
		}
		catch (NoSuchFieldError localNoSuchFieldError5) {}
		$SwitchMap$com$sen$aghanychar9ya$PlaybackState = new int[PlaybackState.values().length];
		try
		{
			$SwitchMap$com$sen$aghanychar9ya$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
		}
		catch (NoSuchFieldError localNoSuchFieldError6) {}
		try
		{
			$SwitchMap$com$sen$aghanychar9ya$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
		}
		catch (NoSuchFieldError localNoSuchFieldError7) {}
		try
		{
			$SwitchMap$com$sen$aghanychar9ya$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
		}
		catch (NoSuchFieldError localNoSuchFieldError8) {}
		try
		{
			$SwitchMap$com$sen$aghanychar9ya$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
		}
		catch (NoSuchFieldError localNoSuchFieldError9) {}
		$SwitchMap$com$sen$aghanychar9ya$RepeatMode = new int[RepeatMode.values().length];
		try
		{
			$SwitchMap$com$sen$aghanychar9ya$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
		}
		catch (NoSuchFieldError localNoSuchFieldError10) {}
		try
		{
			$SwitchMap$com$sen$aghanychar9ya$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
		}
		catch (NoSuchFieldError localNoSuchFieldError11) {}
		try
		{
			$SwitchMap$com$sen$aghanychar9ya$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		}
		catch (NoSuchFieldError localNoSuchFieldError12) {}
	}
}
