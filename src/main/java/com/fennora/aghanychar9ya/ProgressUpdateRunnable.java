/*
 * Copies the service position to the seek bar and the current-time label. While the service is
 * playing, it reposts player.progressUpdater on the seek bar every 1000 ms.
 */
package com.fennora.aghanychar9ya;

final class ProgressUpdateRunnable implements Runnable {
    final Audio134934 player;

    @Override
    public final void run() {
        if (player.audioService != null) {
            if (player.seekBar != null) {
                int progress = player.audioService.getPosition();
                // A position of -1 still goes to setProgress, but the label shows "0:00" instead
                // of a formatted time.
                if (progress != -1) {
                    player.seekBar.setProgress(progress);
                    player.setCurrentTime(TimeFormatter.format(progress));
                } else {
                    player.seekBar.setProgress(progress);
                    player.setCurrentTime("0:00");
                }
                // When playback is not running, nothing is reposted, so the updates stop until
                // something posts the runnable again.
                if (player.audioService.isPlaying())
                    player.seekBar.postDelayed(player.progressUpdater, 1000L);
            }
        }
    }

    ProgressUpdateRunnable(Audio134934 player) {
        this.player = player;
    }
}
