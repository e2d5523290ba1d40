package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

/**
 * Any button press clears showingTrackInfo; the button id in which is ignored.
 */
final class InfoOkListener implements DialogInterface.OnClickListener {

	final Audio134950 audio;

	InfoOkListener(Audio134950 audio) {
		this.audio = audio;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		audio.showingTrackInfo = false;
	}
}
