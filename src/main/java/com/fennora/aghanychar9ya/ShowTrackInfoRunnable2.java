package com.fennora.aghanychar9ya;

/**
 * Shows dialog 2 using only the item's own title and detail. Artist, album, year and shoutcast are
 * always blank here.
 */
final class ShowTrackInfoRunnable2 implements Runnable {
    final AudioPlayerActivity player;
    final AudioItem item;

    ShowTrackInfoRunnable2(AudioPlayerActivity activity, AudioItem item) {
        this.player = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        this.player.removeDialog(3);
        AudioPlayerActivity.resetTrackInfo(this.player);
        // The pending lookup task is dismissed before the fields are filled.
        AudioPlayerActivity.dismissTrackInfoTask(this.player);
        this.player.trackInfoTitle = this.item.getTitle();
        this.player.trackInfoArtist = "";
        this.player.trackInfoAlbum = "";
        this.player.trackInfoYear = "";
        this.player.trackInfoShoutcast = "";
        this.player.trackInfoDetail = this.item.getDetail();
        AudioPlayerActivity.prepareTrackInfoUi(this.player);
        this.player.showingTrackInfo = true;
        this.player.showDialog(2);
    }
}
