/*
 * Turns user drags of the seek bar into seeks on the audio service and updates the time label;
 * changes made from code, and any change while no service is bound, are ignored.
 */
package com.fennora.aghanychar9ya;

import android.widget.SeekBar;

// SeekBar listener
final class SeekBarListener3 implements SeekBar.OnSeekBarChangeListener {
    final Audio134939 activity;

    SeekBarListener3(Audio134939 activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && this.activity.audioService != null) {
            // The seek is sent only when the activity's playlist is the one playing, yet the label
            // follows the thumb in both cases.
            if (this.activity.isPlayingPlaylist())
                this.activity.audioService.seekTo(progress);
            this.activity.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // No-op
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // No-op
    }
}
