/*
 * Clears the activity's showingTrackInfo flag when any dialog button is clicked, whatever which
 * says.
 */
package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo whichever dialog button is clicked.
 */
final class MainClearFlagClickListener implements DialogInterface.OnClickListener
{
  final Audio134946 audio;

  MainClearFlagClickListener(Audio134946 audio)
  {
    this.audio = audio;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.audio.showingTrackInfo = false;
  }
}
