package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

final class LoadCancelListener implements DialogInterface.OnCancelListener {

	Audio134950 audio;
	
	LoadCancelListener(Audio134950 audio) {
		super();
		this.audio = audio;
	}

	public void onCancel(DialogInterface dialog)
    {
        // cancel(true) interrupts the running load. With no loadTask, the pending item and dialog 3 are
        // left untouched.
        if (audio.loadTask != null) {
            audio.loadTask.cancel(true);
            audio.loadTask = null;
            audio.trackInfoItem = null;
            audio.removeDialog(3);
        }
    }

}
