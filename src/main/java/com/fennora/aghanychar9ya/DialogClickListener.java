/*
 * Clears the activity's showingTrackInfo flag when any button of its dialog is clicked, whichever
 * button it is.
 */
package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {

	Audio134950 audio;
	
	DialogClickListener(Audio134950 audio) {
		super();
		this.audio = audio;
	}

	public void onClick(DialogInterface dialog, int which)
    {
    	audio.showingTrackInfo = false;
    }

}
