/*
 * Scrolls the given ScrollView to vertical offset trackInfoScrollY, reading the value at run time;
 * the callbacks that show dialog 2 reset it to 0.
 */
package com.fennora.aghanychar9ya;

import android.widget.ScrollView;

final class ScrollToEndRunnable implements Runnable {
    final Audio134934 player;
    final ScrollView scrollView;

    @Override
    public final void run() {
        scrollView.scrollTo(0, player.trackInfoScrollY);
    }

    ScrollToEndRunnable(Audio134934 player, ScrollView scrollView) {
        this.player = player;
        this.scrollView = scrollView;
    }
}
