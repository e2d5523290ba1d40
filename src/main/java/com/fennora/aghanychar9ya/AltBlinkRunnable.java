package com.fennora.aghanychar9ya;

final class AltBlinkRunnable implements Runnable
{
  final Audio137119 audio;

  AltBlinkRunnable(Audio137119 audio137119)
  {
    this.audio = audio137119;
  }

  @Override
  public final void run()
  {
    // Each run flips visibility. 0 is VISIBLE and 4 is INVISIBLE, which keeps the view's layout
    // space.
    if (this.audio.blinkView != null)
    {
      if (this.audio.blinkOn)
        this.audio.blinkView.setVisibility(0);
      else {
        this.audio.blinkView.setVisibility(4);
      }

      this.audio.blinkOn = (!this.audio.blinkOn);
    }
  }
}
