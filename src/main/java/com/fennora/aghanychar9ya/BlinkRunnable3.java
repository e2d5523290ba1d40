package com.fennora.aghanychar9ya;

import android.view.View;

final class BlinkRunnable3 implements Runnable {

	Audio134950 audio;
	
	BlinkRunnable3(Audio134950 audio) {
		super();
		this.audio = audio;
	}

	/**
	 * Each run applies the current blinkOn, then flips it, so repeated posts alternate the
	 * view's visibility. INVISIBLE keeps its layout space.
	 */
	public void run()
    {
        if (audio.currentTimeView != null)
        {
			if (audio.blinkOn) {
				audio.currentTimeView.setVisibility(View.VISIBLE);
			} else {
				audio.currentTimeView.setVisibility(View.INVISIBLE);
			}
            audio.blinkOn = !audio.blinkOn;
        }
    }

}
