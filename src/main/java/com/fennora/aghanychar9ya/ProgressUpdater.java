/*
 * Refreshes the seek bar and the current-time label from the playback position, and reposts itself
 * every second while the service is playing. The loop therefore stops by itself once playback
 * stops or pauses.
 */
package com.fennora.aghanychar9ya;

final class ProgressUpdater implements Runnable
{
	final Audio134946	activity;
	
	ProgressUpdater(Audio134946 activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		if (this.activity.audioService != null)
		{
			if (this.activity.seekBar != null)
			{
				final int progress = this.activity.audioService.getPosition();
				// A position of -1 is still passed to the seek bar unchanged, but the label shows
				// 0:00 instead of a formatted time.
				if (progress != -1)
				{
					this.activity.seekBar.setProgress(progress);
					this.activity.setCurrentTime(Audio134946.formatTime(progress));
				}
				else
				{
					this.activity.seekBar.setProgress(progress);
					this.activity.setCurrentTime("0:00");
				}
				if (this.activity.audioService.isPlaying()) this.activity.seekBar.postDelayed(this.activity.seekUpdater, 1000L);
			}
		}
	}
}
