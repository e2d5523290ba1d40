package com.fennora.aghanychar9ya;

/**
 * Swaps dialog 3 for dialog 2 for a loaded result on Audio134950 and marks track info as
 * showing.
 */
final class AltPlayTrackRunnable implements Runnable {
    final Audio134950 player;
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

    AltPlayTrackRunnable(Audio134950 player, AudioItem audioItem, LoadResult loadResult) {
        this.player = player;
        item = audioItem;
        result = loadResult;
    }
}
