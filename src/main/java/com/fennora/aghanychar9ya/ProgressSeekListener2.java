/*
 * Lets the user scrub with the seek bar. Only changes made by touch are acted on, so the program's
 * own setProgress calls never cause a seek. The service seeks only while it is playing this
 * playlist, but the time label follows the thumb either way.
 */
package com.fennora.aghanychar9ya;

import android.widget.SeekBar;

final class ProgressSeekListener2 implements SeekBar.OnSeekBarChangeListener {
    final Audio134945 player;

    ProgressSeekListener2(Audio134945 activity) {
        this.player = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && this.player.audioService != null) {
            if (this.player.isPlayingPlaylist()) {
                this.player.audioService.seekTo(progress);
            }
            this.player.setCurrentTimeText(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
