/*
 * Copies the service's playback position into the seek bar and time label. While the service is
 * playing, it reposts the activity's seekUpdater one second later.
 */
package com.fennora.aghanychar9ya;

final class AltProgressRunnable implements Runnable
{
  final Audio134946 audio;

  AltProgressRunnable(Audio134946 audio)
  {
    this.audio = audio;
  }

  @Override
  public final void run()
  {
    if (audio.audioService != null)
    {
      if (audio.seekBar != null)
      {
        int position = audio.audioService.getPosition();

        // A position of -1 still goes to the seek bar, but the label shows 0:00 instead of a
        // formatted time.
        if (position != -1)
        {
          audio.seekBar.setProgress(position);
          audio.setCurrentTime(Audio134946.formatTime(position));
        }
        else
        {
          audio.seekBar.setProgress(position);
          audio.setCurrentTime("0:00");
        }

        // keep refreshing once a second while playback runs
        if (audio.audioService.isPlaying())
        {
          audio.seekBar.postDelayed(audio.seekUpdater, 1000L);
        }
      }
    }
  }
}
