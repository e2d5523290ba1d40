package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

final class LoadCancelListener implements DialogInterface.OnCancelListener {

	Audio134935 audio;
	
	LoadCancelListener(Audio134935 audio) {
		super();
		this.audio = audio;
	}

	public void onCancel(DialogInterface dialoginterface)
    {
        // cancel(true) interrupts the running load. With no loadTask, the delays and dialog 3 are
        // left untouched.
        if (audio.loadTask != null) {
            audio.loadTask.cancel(true);
            audio.cancelTrackUpdate();
            audio.cancelLoadDelay();
            audio.removeDialog(3);
        }
    }

}
