/*
 * Copies the service's playback position into the seek bar and the current-time text. While the
 * service is playing, it posts the player's progressUpdater again one second later. With no
 * service or no seek bar, it does nothing and stops the cycle.
 */
package com.fennora.aghanychar9ya;

final class ProgressUpdater22 implements Runnable {
    final Audio134950 player;

    ProgressUpdater22(Audio134950 player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (this.player.audioService != null) {
            if (this.player.seekBar != null) {
                int position = this.player.audioService.getPosition();
                // A position of -1 shows 0:00 rather than a formatted time, but the bar itself
                // still receives -1.
                if (position != -1) {
                    this.player.seekBar.setProgress(position);
                    this.player.setTimeCurrent(Audio134950.formatTime(position));
                } else {
                    this.player.seekBar.setProgress(position);
                    this.player.setTimeCurrent("0:00");
                }
                if (this.player.audioService.isPlaying()) {
                    this.player.seekBar.postDelayed(this.player.progressUpdater, 1000L);
                }
            }
        }
    }
}
