package com.fennora.aghanychar9ya;

import android.view.View;

final class AltBlinkRunnable implements Runnable
{
  final Audio134946 audio;

  AltBlinkRunnable(Audio134946 audio)
  {
    this.audio = audio;
  }

  @Override
  public final void run()
  {
    // Each run flips visibility. INVISIBLE, not GONE, keeps the view's layout space.
    if (this.audio.currentTimeView != null)
    {
      if (this.audio.blinkVisible)
        this.audio.currentTimeView.setVisibility(View.VISIBLE);
      else {
        this.audio.currentTimeView.setVisibility(View.INVISIBLE);
      }

      this.audio.blinkVisible = (!this.audio.blinkVisible);
    }
  }
}
