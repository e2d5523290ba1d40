package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

/**
 * Clears infoDialogShown when the dialog is cancelled instead of clicked.
 */
final class AltCancelFlagListener
  implements DialogInterface.OnCancelListener
{
AltCancelFlagListener(Audio137119 audio137119)
{
  this.audio = audio137119;
}

final Audio137119 audio;

@Override
  public final void onCancel(DialogInterface dialog)
  {
   this.audio.infoDialogShown = false;
  }
}
