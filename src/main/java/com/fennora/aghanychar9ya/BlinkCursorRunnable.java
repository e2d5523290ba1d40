package com.fennora.aghanychar9ya;

import android.view.View;

/**
 * Toggles the visibility of the current time view on each run.
 */
final class BlinkCursorRunnable implements Runnable {
    final Audio134946 owner;

    BlinkCursorRunnable(Audio134946 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Each run flips blinkVisible, showing the view when it was true and hiding it when
        // false. Nothing here reposts it.
        if (null != owner.currentTimeView) {
            if (owner.blinkVisible) {
                owner.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                owner.currentTimeView.setVisibility(View.INVISIBLE);
            }
            owner.blinkVisible = !owner.blinkVisible;
        }
    }
}
