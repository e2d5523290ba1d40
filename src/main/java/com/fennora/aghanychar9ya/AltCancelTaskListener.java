package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

/**
 * Acts only when an info task exists. It then cancels the task with true and removes dialog 3.
 */
final class AltCancelTaskListener implements DialogInterface.OnCancelListener
{
AltCancelTaskListener(Audio137119 audio137119)
{
 this. audio = audio137119;
}

  final Audio137119 audio;

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    if (this.audio.infoTask != null)
    {
      this.audio.infoTask.cancel(true);
      Audio137119.access$5300(this.audio);
      Audio137119.access$5000(this.audio);
      this.audio.removeDialog(3);
    }
  }
}
