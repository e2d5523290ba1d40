/*
 * Moves the seek bar and the current-time label to the service's position. While playback
 * continues it reposts owner.seekUpdater every 1000 ms, and it stops once playback stops.
 */
package com.fennora.aghanychar9ya;

/**
 * Periodic progress update runnable.
 */
final class ProgressUpdateRunnable3 implements Runnable {
    final Audio134946 owner;

    ProgressUpdateRunnable3(Audio134946 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (null != owner.audioService) {
            if (null != owner.seekBar) {
                final int position = owner.audioService.getPosition();
                // A position of -1 still goes to the bar, but the label shows "0:00" rather than a
                // formatted -1.
                if (position != -1) {
                    owner.seekBar.setProgress(position);
                    owner.setCurrentTime(Audio134946.formatTime(position));
                } else {
                    owner.seekBar.setProgress(position);
                    owner.setCurrentTime("0:00");
                }
                // Schedule next update
                if (owner.audioService.isPlaying()) {
                    owner.seekBar.postDelayed(owner.seekUpdater, 1000);
                }
            }
        }
    }
}
