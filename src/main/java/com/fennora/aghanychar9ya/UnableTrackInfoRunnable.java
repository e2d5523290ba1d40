package com.fennora.aghanychar9ya;

import android.widget.Toast;

final class UnableTrackInfoRunnable implements Runnable {

	final Audio134955 audio;

	UnableTrackInfoRunnable(Audio134955 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		audio.removeDialog(3);
		// Dialog 3 is removed first; duration 1 is Toast.LENGTH_LONG.
		Toast.makeText(audio, R.string.unable_to_get_track_info, 1).show();
	}
}
