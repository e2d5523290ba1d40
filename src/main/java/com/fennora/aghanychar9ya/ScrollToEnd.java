package com.fennora.aghanychar9ya;

import android.widget.ScrollView;

final class ScrollToEnd implements Runnable {

	final Audio134950 audio;
	final ScrollView scrollView;

	ScrollToEnd(Audio134950 audio, ScrollView scrollView) {
		this.audio = audio;
		this.scrollView = scrollView;
	}

	@Override
	public final void run() {
		// Restores the saved vertical offset trackInfoScrollY; the horizontal position is always 0.
		scrollView.scrollTo(0, audio.trackInfoScrollY);
	}
}
