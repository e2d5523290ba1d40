package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo whichever dialog button is clicked.
 */
final class MainClearFlagClickListener implements DialogInterface.OnClickListener
{
  final Audio134946 audio;

  MainClearFlagClickListener(Audio134946 audio134960)
  {
    this.audio = audio134960;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.audio.showingTrackInfo = false;
  }
}
