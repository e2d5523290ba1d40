package com.fennora.aghanychar9ya;

import android.widget.ScrollView;

final class ScrollRunnable2 implements Runnable {

	Audio134950 audio;
    private ScrollView scrollView;

	ScrollRunnable2(Audio134950 audio, ScrollView scrollView) {
		super();
		this.audio = audio;
		this.scrollView = scrollView; 
	}

	public void run()
    {
        // trackInfoScrollY is read when the runnable runs, not when it is built, so the latest saved offset
        // is applied.
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }

}
