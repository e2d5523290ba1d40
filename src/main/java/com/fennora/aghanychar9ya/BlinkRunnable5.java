/*
 * Blinks the player's current-time view: each run applies the visibility chosen by the shared
 * blinkOn flag and then flips the flag, so runs alternate. While the view is null, a run does
 * nothing and leaves the flag as it was.
 */
package com.fennora.aghanychar9ya;

import android.view.View;

final class BlinkRunnable5 implements Runnable {
    final Audio134950 player;

    BlinkRunnable5(Audio134950 player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (this.player.currentTimeView != null) {
            // Each run flips blinkOn: VISIBLE when it was true, INVISIBLE otherwise.
            if (this.player.blinkOn) {
                this.player.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                this.player.currentTimeView.setVisibility(View.INVISIBLE);
            }
            this.player.blinkOn = !this.player.blinkOn;
        }
    }
}
