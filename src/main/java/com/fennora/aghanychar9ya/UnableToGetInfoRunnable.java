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
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(audio, R.string.unable_to_get_track_info, 1).show();
    }

}
