package com.fennora.aghanychar9ya;

import android.widget.ScrollView;

/**
 * Restores the saved vertical offset trackInfoScrollY. The horizontal offset is always 0.
 */
final class ScrollToPositionRunnable implements Runnable {
    final AudioPlayerActivity player;
    final ScrollView scrollView;

    ScrollToPositionRunnable(AudioPlayerActivity activity, ScrollView view) {
        this.player = activity;
        this.scrollView = view;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.player.trackInfoScrollY);
    }
}
