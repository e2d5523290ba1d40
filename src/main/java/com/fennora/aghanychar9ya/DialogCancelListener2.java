/*
 * Clears the activity's showingTrackInfo flag when the dialog it is attached to is cancelled, for
 * example with Back.
 */
package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

final class DialogCancelListener2 implements DialogInterface.OnCancelListener {

	Audio134950 audio;
	
	DialogCancelListener2(Audio134950 audio) {
		super();
		this.audio = audio;
	}

	public void onCancel(DialogInterface dialog)
    {
    	audio.showingTrackInfo = false;
    }

}
