/*
 * Handles seek bar drags for Audio134950. It seeks only while this playlist is playing, but always
 * updates the time label to the dragged position.
 */
package com.fennora.aghanychar9ya;

import android.widget.SeekBar;

/**
 * Seek bar change listener for user-initiated seeking.
 */
final class SeekBarChangeHandlerAlt implements SeekBar.OnSeekBarChangeListener {
    final Audio134950 owner;

    SeekBarChangeHandlerAlt(Audio134950 owner) {
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Changes made by code arrive with fromUser false and are ignored. Nothing happens while
        // no audio service is set.
        if (fromUser && null != owner.audioService) {
            if (owner.isPlayingPlaylist()) {
                owner.audioService.seekTo(progress);
            }
            owner.setTimeCurrent(Audio134950.formatTime(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
        // No action needed
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        // No action needed
    }
}
