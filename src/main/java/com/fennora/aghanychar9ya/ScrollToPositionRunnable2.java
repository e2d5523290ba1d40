/*
 * Scrolls the track info view back to the owner's saved vertical offset. The offset is read when
 * the runnable runs, not when it is built.
 */
package com.fennora.aghanychar9ya;

import android.widget.ScrollView;

/**
 * Scrolls track info view back to saved position.
 */
final class ScrollToPositionRunnable2 implements Runnable {
    final Audio134945 owner;
    final ScrollView scrollView;

    ScrollToPositionRunnable2(Audio134945 owner, ScrollView scrollView) {
        this.owner = owner;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, owner.trackInfoScrollY);
    }
}
