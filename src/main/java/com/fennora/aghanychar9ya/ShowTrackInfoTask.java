package com.fennora.aghanychar9ya;

/**
 * Opens dialog 2 with only the item's title and description; artist, album, year and shoutcast
 * are blank.
 */
final class ShowTrackInfoTask implements Runnable {
    final Audio134950 player;
    final AudioItem item;

    ShowTrackInfoTask(Audio134950 player, AudioItem audioItem) {
        this.player = player;
        item = audioItem;
    }

    @Override
    public final void run() {
        player.removeDialog(3);
        player.trackInfoItem = null;
        // Unlike TrackInfoCallback3, the load task is cleared before the fields are filled.
        player.loadTask = null;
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
}
