package com.fennora.aghanychar9ya;

import android.widget.SeekBar;

final class SeekBarListenerAlt implements SeekBar.OnSeekBarChangeListener {

	final Audio134955 audio;

	SeekBarListenerAlt(Audio134955 audio) {
		this.audio = audio;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser is false for programmatic setProgress calls, so the periodic updater never
		// triggers a seek.
		if (fromUser && audio.audioService != null) {
			if (audio.isPlayingPlaylist()) {
				audio.audioService.seekTo(progress);
			}
			// The time label follows the thumb even when isPlayingPlaylist() refuses the seek.
			audio.setCurrentTime(TimeFormatter.format(progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
