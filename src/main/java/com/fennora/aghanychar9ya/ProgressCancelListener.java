package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {

	final Audio134950 audio;

	ProgressCancelListener(Audio134950 audio) {
		this.audio = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Without a running loadTask, cancelling the dialog changes nothing here.
		if (audio.loadTask != null) {
			// Passing true lets AsyncTask interrupt the worker thread if it is still running.
			audio.loadTask.cancel(true);
			audio.loadTask = null;
			audio.trackInfoItem = null;
			audio.removeDialog(3);
		}
	}
}
