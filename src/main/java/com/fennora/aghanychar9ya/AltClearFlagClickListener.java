/*
 * Resets the activity's showingTrackInfo flag on a click of any dialog button. The which argument
 * is never read.
 */
package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo whichever dialog button is clicked.
 */
final class AltClearFlagClickListener implements DialogInterface.OnClickListener
{
AltClearFlagClickListener(Audio134946 audio)
{
  this.audio = audio;
}

  final Audio134946 audio;

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.audio.showingTrackInfo = false;
  }
}
