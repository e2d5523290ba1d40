package com.fennora.aghanychar9ya;

import android.view.View;

final class BlinkRunnable implements Runnable {

	final Audio134955 audio;

	BlinkRunnable(Audio134955 audio) {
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
