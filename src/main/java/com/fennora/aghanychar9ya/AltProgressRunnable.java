package com.fennora.aghanychar9ya;

/**
 * Refreshes the seek bar and elapsed time from the audio service. It does nothing while
 * audioService is null.
 */
final class AltProgressRunnable implements Runnable
{
  final Audio137119 audio;

  AltProgressRunnable(Audio137119 audio137119)
  {
    this.audio = audio137119;
  }

  @Override
  public final void run()
  {
    if (audio.audioService != null)
    {
      if (audio.seekBar != null)
      {
        int position = audio.audioService.getPosition();

        // A position of -1 from getPosition shows "0:00" instead of a formatted time.
        if (position != -1)
        {
          audio.seekBar.setProgress(position);
          audio.setTimeText(Audio137119.access$3000(position));
        }
        else
        {
          audio.seekBar.setProgress(position);
          audio.setTimeText("0:00");
        }

        // keep refreshing once a second while playback runs
        if (audio.audioService.isPlaying())
        {
          audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
        }
      }
      else
      {
        Audio137119.access$4000();
      }
    }
  }
}
