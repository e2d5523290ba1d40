package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo when the dialog is cancelled instead of clicked.
 */
final class MainCancelFlagListener implements DialogInterface.OnCancelListener
{
  final Audio134946 audio;

  MainCancelFlagListener(Audio134946 audio)
  {
    this.audio = audio;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.audio.showingTrackInfo = false;
  }
}
