/*
 * When posted, scrolls the given view to the activity's saved trackInfoScrollY, with a horizontal
 * offset of zero.
 */
package com.fennora.aghanychar9ya;

import android.widget.ScrollView;

final class AltScrollRunnable implements Runnable
{
AltScrollRunnable(Audio134946 audio, ScrollView view)
{
  this.audio = audio;
  this.view = view;
}

  final Audio134946 audio;
  final ScrollView view;

  @Override
  public final void run()
  {
    this.view.scrollTo(0, this.audio.trackInfoScrollY);
  }
}
