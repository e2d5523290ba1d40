package com.fennora.aghanychar9ya;

import android.view.View;

/**
 * Each run flips currentTimeView between visible and invisible, using blinkVisible as the toggle. A
 * null view leaves the flag unchanged.
 */
final class BlinkRunnable2 implements Runnable {
    final Audio134934 player;

    @Override
    public final void run() {
        if (player.currentTimeView != null) {
            if (player.blinkVisible)
                player.currentTimeView.setVisibility(View.VISIBLE);
            else
                player.currentTimeView.setVisibility(View.INVISIBLE);
            player.blinkVisible = !player.blinkVisible;
        }
    }

    BlinkRunnable2(Audio134934 player) {
        this.player = player;
    }
}
