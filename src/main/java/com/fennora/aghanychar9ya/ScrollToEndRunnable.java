package com.fennora.aghanychar9ya;

import android.widget.ScrollView;

/**
 * Restores the track info scroll position from trackInfoScrollY; the x offset is always 0.
 */
final class ScrollToEndRunnable implements Runnable {
    final Audio134933 player;
    final ScrollView scrollView;

    @Override
    public final void run() {
        scrollView.scrollTo(0, player.trackInfoScrollY);
    }

    ScrollToEndRunnable(Audio134933 audio134933, ScrollView scrollView2) {
        player = audio134933;
        scrollView = scrollView2;
    }
}
