/*
 * When posted, restores the scroll view to the activity's saved trackInfoScrollY, with x fixed at
 * 0.
 */
package com.fennora.aghanychar9ya;

import android.widget.ScrollView;

final class MainScrollRunnable implements Runnable
{
  final Audio134946 audio;
  final ScrollView view;

  MainScrollRunnable(Audio134946 audio, ScrollView scroll)
  {
    this.audio = audio;
    this.view = scroll;
  }

  @Override
  public final void run()
  {
    this.view.scrollTo(0, this.audio.trackInfoScrollY);
  }
}
