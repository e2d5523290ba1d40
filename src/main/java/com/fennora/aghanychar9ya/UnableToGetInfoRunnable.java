/*
 * Closes dialog 3 and shows the unable_to_get_track_info message as a long toast.
 */
package com.fennora.aghanychar9ya;

import android.widget.Toast;

final class UnableToGetInfoRunnable implements Runnable {

	Audio134950 audio;
	
	UnableToGetInfoRunnable(Audio134950 audio) {
		super();
		this.audio = audio;
	}

	public void run()
    {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

}
