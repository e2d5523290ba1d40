/*
 * Handles user drags of the seek bar. It seeks the service only while this playlist is playing,
 * and always sets the time label.
 */
package com.fennora.aghanychar9ya;

import android.widget.SeekBar;

final class AltSeekBarListener
  implements SeekBar.OnSeekBarChangeListener
{

AltSeekBarListener(Audio134946 audio)
{
  this.audio = audio;
}

  
  final Audio134946 audio;

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
      // Progress set by code arrives with fromUser false and is ignored, so refreshing the bar
      // never seeks.
      if (fromUser && audio.audioService != null)
      {
          if (audio.isPlayingThisPlaylist()) audio.audioService.seekTo(progress);
  
          audio.setCurrentTime(Audio134946.formatTime(progress));
      }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}
