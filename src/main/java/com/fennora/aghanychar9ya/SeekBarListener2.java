/*
 * Turns user drags on the seek bar into seeks on the audio service; the touch start and stop
 * callbacks do nothing.
 */
package com.fennora.aghanychar9ya;

import android.widget.SeekBar;

final class SeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
    final Audio134934 player;

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Changes set by code, such as setProgress in ProgressUpdateRunnable, arrive with fromUser
        // false and are ignored, so they never cause a seek.
        if(fromUser && player.audioService != null)
        {
            // The seek goes to the service only while it plays this screen's playlist, but the
            // time label follows the drag either way.
            if(player.isPlayingCurrentPlaylist())
                player.audioService.seekTo(progress);
            player.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
    }

    SeekBarListener2(Audio134934 player) {
        this.player = player;
    }
}
