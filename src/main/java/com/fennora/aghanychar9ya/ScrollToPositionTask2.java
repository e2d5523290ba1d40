/*
 * Scrolls the given ScrollView to x 0 and the vertical offset held in the activity's
 * trackInfoScrollY, read when run() executes rather than when the task was built.
 */
package com.fennora.aghanychar9ya;

import android.widget.ScrollView;

// Scroll helper task
final class ScrollToPositionTask2 implements Runnable {
    final Audio134939 activity;
    final ScrollView scrollView;
    ScrollToPositionTask2(Audio134939 activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.activity.trackInfoScrollY);
    }
}
