package com.fennora.aghanychar9ya;

import android.view.View;

/**
 * Blinks the current-time label: each run flips the view between visible and invisible. The
 * blinkVisible field is the toggle.
 */
final class BlinkRunnable4 implements Runnable {
    final Audio134945 player;

    BlinkRunnable4(Audio134945 activity) {
        this.player = activity;
    }

    @Override
    public final void run() {
        if (this.player.currentTimeView != null) {
            if (this.player.blinkVisible) {
                this.player.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                this.player.currentTimeView.setVisibility(View.INVISIBLE);
            }
            // Toggled only while the view exists.
            this.player.blinkVisible = !this.player.blinkVisible;
        }
    }
}
