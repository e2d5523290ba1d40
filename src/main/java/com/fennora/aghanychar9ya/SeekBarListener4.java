/*
 * Seek bar listener that reacts only to user changes while a service is bound. The time label
 * always follows the thumb, but the service seeks only when isPlayingPlaylist is true.
 */
package com.fennora.aghanychar9ya;

import android.widget.SeekBar;

final class SeekBarListener4 implements SeekBar.OnSeekBarChangeListener {
    final Audio134950 player;

    SeekBarListener4(Audio134950 player) {
        this.player = player;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && this.player.audioService != null) {
            if (this.player.isPlayingPlaylist()) {
                this.player.audioService.seekTo(progress);
            }
            this.player.setTimeCurrent(Audio134950.formatTime(progress));
        }
    }

    /**
     * Touch start and stop are ignored, so seeking happens on every progress change during a drag.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
