package com.fennora.aghanychar9ya;

/**
 * Swaps dialog 3 for dialog 2 for a loaded result and marks track info as showing, then passes the
 * item's resource on.
 */
final class PlayTrackRunnable implements Runnable {
    final Audio134934 player;
    final AudioItem item;
    final LoadResult result;

    @Override
    public final void run() {
        player.removeDialog(3);
        Audio134934.access$3200(player, item, result);
        Audio134934.access$4600(player);
        player.showingTrackInfo = true;
        player.showDialog(2);
        Audio134934.access$4100(player, item.getResource());
    }

    PlayTrackRunnable(Audio134934 audio134934, AudioItem audioItem, LoadResult loadResult) {
        player = audio134934;
        item = audioItem;
        result = loadResult;
    }
}
