/*
 * Refreshes the seek bar and the current-time label from the audio service's position, then
 * reposts the activity's seekUpdater while playback continues; it does nothing if the service or
 * seek bar is missing.
 */
package com.fennora.aghanychar9ya;

// Progress update task
final class ProgressUpdateTask implements Runnable {

    final Audio134939 activity;
    ProgressUpdateTask(Audio134939 activity) {
        this.activity = activity;
    }
    @Override
    public final void run() {
        // If audio service available
        if (this.activity.audioService != null) {

            // If seekbar available, update with current position
            if (this.activity.seekBar != null) {
                int position = this.activity.audioService.getPosition();
                // A position of -1 is still passed to the seek bar, but the label falls back to
                // "0:00" instead of a formatted time.
                if (position != -1) {
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTime(TimeFormatter.format(position));
                } else {
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTime("0:00");
                }
                // Schedule next update if playing
                if (this.activity.audioService.isPlaying()) {
                    // The next refresh is queued 1000 ms later only while playing, so after a
                    // pause or stop the updates end until something posts seekUpdater again.
                    this.activity.seekBar.postDelayed(this.activity.seekUpdater, 1000);
                }
            }
        }
    }
}
