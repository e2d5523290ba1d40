package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

/**
 * Clears infoDialogShown whichever dialog button is clicked.
 */
final class AltClearFlagClickListener implements DialogInterface.OnClickListener
{
AltClearFlagClickListener(Audio137119 audio137119)
{
  this.audio = audio137119;
}

  final Audio137119 audio;

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.audio.infoDialogShown = false;
  }
}
