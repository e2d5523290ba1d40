package com.fennora.aghanychar9ya;

import android.widget.SeekBar;

final class AltSeekBarListener
  implements SeekBar.OnSeekBarChangeListener
{

AltSeekBarListener(Audio137119 audio137119)
{
  this.audio = audio137119;
}

  
  final Audio137119 audio;

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
      // Only user drags act here. Progress set by the updater is ignored, so it never triggers a
      // seek.
      if (fromUser && audio.audioService != null)
      {
          // The time text follows the drag even when seeking is not allowed.
          if (audio.canSeek()) audio.audioService.seekTo(progress);
  
          audio.setTimeText(Audio137119.access$3000(progress));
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
