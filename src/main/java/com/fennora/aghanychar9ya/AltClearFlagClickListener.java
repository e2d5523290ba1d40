package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo whichever dialog button is clicked.
 */
final class AltClearFlagClickListener implements DialogInterface.OnClickListener
{
AltClearFlagClickListener(Audio134946 audio137119)
{
  this.audio = audio137119;
}

  final Audio134946 audio;

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.audio.showingTrackInfo = false;
  }
}
