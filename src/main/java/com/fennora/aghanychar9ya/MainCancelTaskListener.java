/*
 * On dialog cancel, interrupts a running info-load task, clears the task and pending item, and
 * removes dialog 3. Without a task, cancelling has no effect.
 */
package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

final class MainCancelTaskListener implements DialogInterface.OnCancelListener
{
  final Audio134946 audio;

  MainCancelTaskListener(Audio134946 audio)
  {
    this.audio = audio;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    if (this.audio.infoLoadTask != null)
    {
      this.audio.infoLoadTask.cancel(true);
      Audio134946.clearInfoLoadTask(this.audio);
      Audio134946.clearPendingTrackInfoItem(this.audio);
      this.audio.removeDialog(3);
    }
  }
}
