/*
 * Refreshes playback progress once per run: the bar takes the service's position and the label its
 * formatted form, or 0:00 when the position is -1. While playing, it schedules player.seekUpdater,
 * which is the activity's field rather than this object, to run again after 1000 ms.
 */
package com.fennora.aghanychar9ya;

final class ProgressUpdater2 implements Runnable {
    final Audio134945 player;

    ProgressUpdater2(Audio134945 activity) {
        this.player = activity;
    }

    @Override
    public final void run() {
        if (this.player.audioService != null) {
            if (this.player.seekBar != null) {
                int elapsed = this.player.audioService.getPosition();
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
