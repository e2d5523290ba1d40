package com.fennora.aghanychar9ya;

import android.view.View;

final class MainBlinkRunnable implements Runnable {

	final Audio134946 audio;

	MainBlinkRunnable(Audio134946 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		// Each run shows or hides the view and flips blinkVisible. With no view, the blink state does
		// not advance.
		if (audio.currentTimeView != null) {
			if (audio.blinkVisible) {
				audio.currentTimeView.setVisibility(View.VISIBLE);
			} else {
				audio.currentTimeView.setVisibility(View.INVISIBLE);
			}
			audio.blinkVisible = !audio.blinkVisible;
		}
	}
}
