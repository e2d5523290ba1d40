package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

final class TrackLoadCancelListener implements DialogInterface.OnCancelListener {

	final Audio134955 audio;

	TrackLoadCancelListener(Audio134955 audio) {
		this.audio = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Without a running loadTask, cancelling the dialog changes nothing here.
		if (audio.loadTask != null) {
			// Passing true lets AsyncTask interrupt the worker thread if it is still running.
			audio.loadTask.cancel(true);
			audio.loadTask = null;
			audio.pendingItem = null;
			audio.removeDialog(3);
		}
	}
}
