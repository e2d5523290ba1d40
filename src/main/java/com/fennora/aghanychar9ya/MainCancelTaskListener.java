package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

/**
 * Acts only when an info task exists. It then cancels the task with true and removes dialog 3.
 */
final class MainCancelTaskListener implements DialogInterface.OnCancelListener
{
  final Audio134960 audio;

  MainCancelTaskListener(Audio134960 audio134960)
  {
    this.audio = audio134960;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    if (this.audio.infoTask != null)
    {
      this.audio.infoTask.cancel(true);
      Audio134960.access$5300(this.audio);
      Audio134960.access$5000(this.audio);
      this.audio.removeDialog(3);
    }
  }
}
