/*
 * Replaces dialog 3 with a long toast saying the track info could not be fetched.
 */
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
		// Dialog 3 is removed first.
		Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
