package com.fennora.aghanychar9ya;

/**
 * Shows dialog 2 for an item using its load result.
 */
final class LoadTrackRunnable2 implements Runnable {
    final Audio134950 player;
    final AudioItem item;
    final LoadResult callback;

    LoadTrackRunnable2(Audio134950 audio, AudioItem audioItem, LoadResult loadResult) {
        player = audio;
        item = audioItem;
        callback = loadResult;
    }

    @Override
    public final void run() {
        player.removeDialog(3);
        player.setTrackInfo(item, callback);
        player.trackInfoScrollY = 0;
        player.showingTrackInfo = true;
        player.showDialog(2);
    }
}
