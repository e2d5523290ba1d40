package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo when the dialog is cancelled instead of clicked.
 */
final class MainCancelFlagListener implements DialogInterface.OnCancelListener
{
  final Audio134946 audio;

  MainCancelFlagListener(Audio134946 audio134960)
  {
    this.audio = audio134960;
  }

  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    this.audio.showingTrackInfo = false;
  }
}
