/*
 * Turns user drags of the seek bar into seeks on the playback service and updates the current-time
 * label to match; changes that are not from the user are ignored.
 */
package com.fennora.aghanychar9ya;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final Audio134934	activity;
	
	SeekBarListener(Audio134934 activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if (fromUser && this.activity.audioService != null)
		{
			// The service seeks only when the activity's current playlist is playing, but the
			// label follows the thumb either way.
			if (this.activity.isPlayingCurrentPlaylist()) this.activity.audioService.seekTo(progress);
			this.activity.setCurrentTime(TimeFormatter.format(progress));
		}
	}
	
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
	}
	
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
