package com.fennora.aghanychar9ya;

/**
 * Applies a loaded track result and then shows dialog 2 in place of dialog 3. The title is set
 * from the item's URL last.
 */
final class PrepareTrackRunnable implements Runnable {
    final AudioActivity player;
    final AudioItem item;
    final LoadResult callback;

    PrepareTrackRunnable(AudioActivity activity, AudioItem item, LoadResult result) {
        this.player = activity;
        this.item = item;
        this.callback = result;
    }

    @Override
    public final void run() {
        this.player.removeDialog(3);
        AudioActivity.applyLoadedTrack(this.player, this.item, this.callback);
        AudioActivity.prepareTrackInfoUi(this.player);
        this.player.showingTrackInfo = true;
        this.player.showDialog(2);
        AudioActivity.setTrackTitle(this.player, this.item.getUrl());
    }
}
