package com.fennora.aghanychar9ya;

import android.widget.ScrollView;

final class ScrollToEndRunner implements Runnable {

	final Audio134955 audio;
	final ScrollView scrollView;

	ScrollToEndRunner(Audio134955 audio, ScrollView scrollView) {
		this.audio = audio;
		this.scrollView = scrollView;
	}

	@Override
	public final void run() {
		// Restores the saved vertical offset trackInfoScrollY; the horizontal position is always 0.
		scrollView.scrollTo(0, audio.trackInfoScrollY);
	}
}
