/*
 * Restores the vertical scroll of the track info view from trackInfoScrollY as read at run time.
 * The horizontal position is always 0.
 */
package com.fennora.aghanychar9ya;

import android.widget.ScrollView;

/**
 * Scrolls track info view back to saved position.
 */
final class ScrollToPositionRunnableAlt implements Runnable {
    final Audio134946 owner;
    final ScrollView scrollView;

    ScrollToPositionRunnableAlt(Audio134946 owner, ScrollView scrollView) {
        this.owner = owner;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, owner.trackInfoScrollY);
    }
}
