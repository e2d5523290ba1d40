/*
 * Scrolls the track-info view back to the vertical offset held in trackInfoScrollY, always at
 * horizontal position 0.
 */
package com.fennora.aghanychar9ya;

import android.widget.ScrollView;

final class ScrollToPositionRunnable implements Runnable {
    final Audio134945 player;
    final ScrollView scrollView;

    ScrollToPositionRunnable(Audio134945 activity, ScrollView view) {
        this.player = activity;
        this.scrollView = view;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.player.trackInfoScrollY);
    }
}
