package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo when the dialog is cancelled instead of clicked.
 */
final class AltCancelFlagListener
  implements DialogInterface.OnCancelListener
{
AltCancelFlagListener(Audio134946 audio)
{
  this.audio = audio;
}

final Audio134946 audio;

@Override
  public final void onCancel(DialogInterface dialog)
  {
   this.audio.showingTrackInfo = false;
  }
}
