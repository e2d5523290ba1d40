package com.fennora.aghanychar9ya;

/**
 * Shows dialog 2 with only the item's title and description; artist, album, year and shoutcast are
 * cleared to empty strings.
 */
final class ShowTrackInfoRunnable implements Runnable {
    final Audio134934 player;
    final AudioItem item;

    @Override
    public final void run() {
        player.removeDialog(3);
        player.pendingItem = null;
        player.metadataTask = null;
        player.trackInfoTitle = item.getTitle();
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.getDescription();
        player.trackInfoScrollY = 0;
        player.showingTrackInfo = true;
        player.showDialog(2);
    }

    ShowTrackInfoRunnable(Audio134934 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }
}
