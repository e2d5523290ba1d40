package com.fennora.aghanychar9ya;

/**
 * Applies a loaded track result and then shows dialog 2 in place of dialog 3.
 */
final class PrepareTrackRunnable implements Runnable {
    final Audio134945 player;
    final AudioItem item;
    final LoadResult result;

    PrepareTrackRunnable(Audio134945 activity, AudioItem item, LoadResult result) {
        this.player = activity;
        this.item = item;
        this.result = result;
    }

    @Override
    public final void run() {
        this.player.removeDialog(3);
        this.player.applyTrackInfo(this.item, this.result);
        this.player.trackInfoScrollY = 0;
        this.player.showingTrackInfo = true;
        this.player.showDialog(2);
    }
}
