package com.fennora.aghanychar9ya;

import android.view.View;

final class BlinkRunnable22 implements Runnable {
    final Audio134950 player;

    BlinkRunnable22(Audio134950 player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (this.player.currentTimeView != null) {
            // Each run flips blinkOn, showing the view when it was true and
            // hiding it otherwise.
            if (this.player.blinkOn) {
                this.player.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                this.player.currentTimeView.setVisibility(View.INVISIBLE);
            }
            this.player.blinkOn = !this.player.blinkOn;
        }
    }
}
