/*
 * Closes dialog 3 and shows a long toast with the unable_to_get_track_info message.
 */
package com.fennora.aghanychar9ya;

import android.widget.Toast;

final class MainTrackInfoFailureToast implements Runnable
{
  final Audio134946 audio;

  MainTrackInfoFailureToast(Audio134946 audio)
  {
    this.audio = audio;
  }

  @SuppressWarnings("deprecation")
  @Override
  public final void run()
  {
    this.audio.removeDialog(3);
    Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
