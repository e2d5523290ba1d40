/*
 * Turns user drags of the seek bar into seeks on the playback service, but only while this
 * activity's playlist is the one playing. Progress changes made by code, or made before the
 * service is bound, are ignored.
 */
package com.fennora.aghanychar9ya;

import android.widget.SeekBar;

final class MainSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final Audio134946 audio;

	MainSeekBarListener(Audio134946 audio) {
		this.audio = audio;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean changed) {
		if (changed && audio.audioService != null) {
			if (audio.isPlayingThisPlaylist()) {
				audio.audioService.seekTo(progress);
			}
			// The time label follows the thumb even when isPlayingThisPlaylist() refuses the seek.
			audio.setCurrentTime(Audio134946.formatTime(progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
