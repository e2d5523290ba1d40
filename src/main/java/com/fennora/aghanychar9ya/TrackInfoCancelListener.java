/*
 * Clears showingTrackInfo whenever the dialog this listener is attached to is cancelled, however
 * the cancel happened.
 */
package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

final class TrackInfoCancelListener implements DialogInterface.OnCancelListener {

	final Audio134955 audio;

	TrackInfoCancelListener(Audio134955 audio) {
		this.audio = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		audio.showingTrackInfo = false;
	}
}
