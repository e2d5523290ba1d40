package com.fennora.aghanychar9ya;

import android.view.View;

final class BlinkRunnable3 implements Runnable {

	Audio134935 audio;
	
	BlinkRunnable3(Audio134935 audio) {
		super();
		this.audio = audio;
	}

	/**
	 * Each run applies the current blinkVisible, then flips it, so repeated posts alternate the
	 * view's visibility. INVISIBLE keeps its layout space.
	 */
	public void run()
    {
        if (audio.blinkView != null)
        {
			if (audio.blinkVisible) {
				audio.blinkView.setVisibility(View.VISIBLE);
			} else {
				audio.blinkView.setVisibility(View.INVISIBLE);
			}
            audio.blinkVisible = !audio.blinkVisible;
        }
    }

}
