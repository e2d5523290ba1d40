/*
 * Shows the service's playback position on the seek bar and time label, and reposts seekUpdater
 * every second while playing.
 */
package com.fennora.aghanychar9ya;

final class MainProgressRunnable implements Runnable
{
  final Audio134946 activity;

  MainProgressRunnable(Audio134946 activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    if (activity.audioService != null)
    {
      if (activity.seekBar != null)
      {
        int position = activity.audioService.getPosition();

        // A position of -1 is still passed to the seek bar, but the label reads 0:00 rather than a
        // formatted time.
        if (position != -1)
        {
          activity.seekBar.setProgress(position);
          activity.setCurrentTime(Audio134946.formatTime(position));
        }
        else
        {
          activity.seekBar.setProgress(position);
          activity.setCurrentTime("0:00");
        }

        // keep refreshing once a second while playback runs
        if (activity.audioService.isPlaying())
        {
          this.activity.seekBar.postDelayed(this.activity.seekUpdater, 1000L);
        }
      }
    }
  }
}
