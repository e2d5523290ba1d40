package com.fennora.aghanychar9ya;

import android.view.View;

// Blinks the current time view
final class CursorBlinkTask2 implements Runnable {

    final Audio134939 activity;
    CursorBlinkTask2(Audio134939 activity) {
        this.activity = activity;
    }
    /**
     * Each run sets visibility from blinkVisible and then flips it, so repeated runs alternate:
     * true shows the view, and the next run hides it. With a null view, nothing toggles.
     */
    @Override
    public final void run() {
        // If time view available
        if (this.activity.currentTimeView != null) {
            // Set visibility based on blink state
            if (this.activity.blinkVisible) {
                this.activity.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                this.activity.currentTimeView.setVisibility(View.INVISIBLE);
            }
            // Toggle blink state
            this.activity.blinkVisible = !this.activity.blinkVisible;
        }
    }
}
