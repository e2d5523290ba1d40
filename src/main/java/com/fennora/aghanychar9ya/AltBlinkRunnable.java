package com.fennora.aghanychar9ya;

final class AltBlinkRunnable implements Runnable
{
  final Audio134946 audio;

  AltBlinkRunnable(Audio134946 audio137119)
  {
    this.audio = audio137119;
  }

  @Override
  public final void run()
  {
    // Each run flips visibility. 0 is VISIBLE and 4 is INVISIBLE, which keeps the view's layout
    // space.
    if (this.audio.currentTimeView != null)
    {
      if (this.audio.trackInfoLoading)
        this.audio.currentTimeView.setVisibility(0);
      else {
        this.audio.currentTimeView.setVisibility(4);
      }

      this.audio.trackInfoLoading = (!this.audio.trackInfoLoading);
    }
  }
}
