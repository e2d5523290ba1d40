package com.fennora.aghanychar9ya;

/**
 * Swaps dialog 3 for dialog 2 for a loaded result on Audio134935 and marks track info as showing,
 * then passes the item's resource on.
 */
final class AltPlayTrackRunnable implements Runnable {
    final Audio134935 player;
    final AudioItem item;
    final LoadResult result;

    @Override
    public final void run() {
        player.removeDialog(3);
        Audio134935.access$3200(player, item, result);
        Audio134935.access$4600(player);
        player.showingTrackInfo = true;
        player.showDialog(2);
        Audio134935.access$4100(player, item.getResource());
    }

    AltPlayTrackRunnable(Audio134935 audio134935, AudioItem audioItem, LoadResult loadResult) {
        player = audio134935;
        item = audioItem;
        result = loadResult;
    }
}
