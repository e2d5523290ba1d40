/*
 * Copies the playback position into the seek bar and the current-time label, and while the service
 * is playing schedules the next update one second later.
 */
package com.fennora.aghanychar9ya;

final class ProgressUpdaterV2 implements Runnable
{
	final Audio134934	activity;
	
	ProgressUpdaterV2(Audio134934 activity)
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
				if (progress != -1)
				{
					this.activity.seekBar.setProgress(progress);
					this.activity.setCurrentTime(TimeFormatter.format(progress));
				}
				else
				{
					this.activity.seekBar.setProgress(progress);
					this.activity.setCurrentTime("0:00");
				}
				// Reposts whatever the activity's progressUpdater field holds, so the field must
				// reference this runnable for the one-second loop to continue.
				if (this.activity.audioService.isPlaying()) this.activity.seekBar.postDelayed(this.activity.progressUpdater, 1000L);
			}
		}
	}
}
