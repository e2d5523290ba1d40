/*
 * Scrolls the given view to trackInfoScrollY, reading the field when the runnable runs rather than
 * when it is built.
 */
package com.fennora.aghanychar9ya;

import android.widget.ScrollView;

final class ScrollRunnable3 implements Runnable {
    final Audio134950 player;
    final ScrollView scrollView;

    ScrollRunnable3(Audio134950 player, ScrollView scrollView) {
        this.player = player;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, player.trackInfoScrollY);
    }
}
