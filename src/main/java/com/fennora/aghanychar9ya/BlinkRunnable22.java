package com.fennora.aghanychar9ya;

final class BlinkRunnable22 implements Runnable {
    final Audio134950 player;

    BlinkRunnable22(Audio134950 player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (this.player.currentTimeView != null) {
            // Each run flips blinkOn, showing the view (0) when it was true
            // and hiding it (4) otherwise.
            if (this.player.blinkOn) {
                this.player.currentTimeView.setVisibility(0);
            } else {
                this.player.currentTimeView.setVisibility(4);
            }
            this.player.blinkOn = !this.player.blinkOn;
        }
    }
}
