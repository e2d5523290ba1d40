/*
 * Refreshes the seek bar periodically. It copies the service's position to the bar and the time
 * label, then reposts audio.seekUpdater after 1000 ms while the service is playing. The loop
 * therefore ends once playback stops.
 */
package com.fennora.aghanychar9ya;

final class SeekUpdateRunnable implements Runnable {

	final Audio134955 audio;

	SeekUpdateRunnable(Audio134955 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		if (audio.audioService == null) {
			return;
		} else {
			if (audio.seekBar != null) {
				int position = audio.audioService.getPosition();
				// A position of -1 still goes to the bar, but the label shows 0:00 instead of a
				// formatted -1.
				if (position != -1) {
					audio.seekBar.setProgress(position);
					audio.setCurrentTime(TimeFormatter.format(position));
				} else {
					audio.seekBar.setProgress(position);
					audio.setCurrentTime("0:00");
				}
				if (audio.audioService.isPlaying()) {
					audio.seekBar.postDelayed(audio.seekUpdater, 1000L);
				}
				return;
			} else {
				// Without a seek bar nothing is updated and nothing is reposted.
				return;
			}
		}
	}
}
