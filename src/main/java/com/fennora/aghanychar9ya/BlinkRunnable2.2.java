package com.fennora.aghanychar9ya;

import android.view.View;

final class BlinkRunnable2 implements Runnable {

	final Audio134960 audio;

	BlinkRunnable2(Audio134960 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		// Each run shows or hides the view and flips blinkOn. With no view, the blink state does
		// not advance.
		if (audio.blinkView != null) {
			if (audio.blinkOn) {
				audio.blinkView.setVisibility(View.VISIBLE);
			} else {
				audio.blinkView.setVisibility(View.INVISIBLE);
			}
			audio.blinkOn = !audio.blinkOn;
		}
	}
}
