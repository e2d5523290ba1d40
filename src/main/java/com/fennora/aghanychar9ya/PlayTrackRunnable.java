package com.fennora.aghanychar9ya;

/**
 * Swaps dialog 3 for dialog 2 for a loaded result and marks track info as showing.
 */
final class PlayTrackRunnable implements Runnable {
    final Audio134934 player;
    final AudioItem item;
    final LoadResult result;

    @Override
    public final void run() {
        player.removeDialog(3);
        player.setTrackInfo(item, result);
        player.trackInfoScrollY = 0;
        player.showingTrackInfo = true;
        player.showDialog(2);
    }

    PlayTrackRunnable(Audio134934 player, AudioItem item, LoadResult result) {
        this.player = player;
        this.item = item;
        this.result = result;
    }
}
