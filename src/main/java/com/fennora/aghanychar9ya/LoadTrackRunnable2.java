package com.fennora.aghanychar9ya;

/**
 * Shows dialog 2 for an item using its load result, then starts loading that item by key.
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
        Audio134950.showTrackInfoFor(player, item, callback);
        Audio134950.populateTrackInfo(player);
        player.showingTrackInfo = true;
        player.showDialog(2);
        // The load starts only after the dialog is shown.
        Audio134950.startTrackLoad(player, item.getKey());
    }
}
