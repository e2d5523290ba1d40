package com.fennora.aghanychar9ya;

final class BlinkRunnable5 implements Runnable {
    final Audio134950 player;

    BlinkRunnable5(Audio134950 player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (this.player.currentTimeView != null) {
            // Each run flips blinkOn: VISIBLE (0) when it was true, INVISIBLE (4) otherwise.
            if (this.player.blinkOn) {
                this.player.currentTimeView.setVisibility(0);
            } else {
                this.player.currentTimeView.setVisibility(4);
            }
            this.player.blinkOn = !this.player.blinkOn;
        }
    }
}
