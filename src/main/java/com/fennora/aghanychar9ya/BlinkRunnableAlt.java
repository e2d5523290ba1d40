/*
 * Each run flips the Audio134955 current-time view between visible and invisible through the
 * shared blinkOn flag, and does nothing while that view is null.
 */
package com.fennora.aghanychar9ya;

import android.view.View;

final class BlinkRunnableAlt implements Runnable {

	final Audio134955 audio;

	BlinkRunnableAlt(Audio134955 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		if (audio.currentTimeView != null) {
			if (audio.blinkOn) {
				audio.currentTimeView.setVisibility(View.VISIBLE);
			} else {
				audio.currentTimeView.setVisibility(View.INVISIBLE);
			}
			audio.blinkOn = !audio.blinkOn;
		}
	}
}
