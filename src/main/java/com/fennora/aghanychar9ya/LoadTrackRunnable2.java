/*
 * Carries an item and its load result to the player. It removes dialog 3 before setTrackInfo fills
 * in the details.
 */
package com.fennora.aghanychar9ya;

/**
 * Shows dialog 2 for an item using its load result.
 */
final class LoadTrackRunnable2 implements Runnable {
    final Audio134950 player;
    final AudioItem item;
    final LoadResult result;

    LoadTrackRunnable2(Audio134950 player, AudioItem audioItem, LoadResult loadResult) {
        this.player = player;
        item = audioItem;
        result = loadResult;
    }

    @Override
    public final void run() {
        player.removeDialog(3);
        player.setTrackInfo(item, result);
        // Resetting to zero makes ScrollRunnable3 scroll the info view back to the top.
        player.trackInfoScrollY = 0;
        player.showingTrackInfo = true;
        player.showDialog(2);
    }
}
