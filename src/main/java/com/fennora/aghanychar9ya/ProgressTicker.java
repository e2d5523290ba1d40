/*
 * Moves the seek bar and time label to the service's current position. While the service is
 * playing, it reposts the activity's seekUpdater one second later; once playback stops, the chain
 * ends until something posts it again.
 */
package com.fennora.aghanychar9ya;

final class ProgressTicker implements Runnable {
    final Audio134945 player;

    ProgressTicker(Audio134945 activity) {
        this.player = activity;
    }

    @Override
    public final void run() {
        if (this.player.audioService != null) {
            if (this.player.seekBar != null) {
                int elapsed = this.player.audioService.getPosition();
                // A position of -1 is passed to the bar unchanged, and the label shows 0:00.
                if (elapsed != -1) {
                    this.player.seekBar.setProgress(elapsed);
                    this.player.setCurrentTimeText(TimeFormatter.format(elapsed));
                } else {
                    this.player.seekBar.setProgress(elapsed);
                    this.player.setCurrentTimeText("0:00");
                }
                if (this.player.audioService.isPlaying()) {
                    this.player.seekBar.postDelayed(this.player.seekUpdater, 1000);
                }
            }
        }
    }
}
