package com.fennora.aghanychar9ya;

/**
 * Opens dialog 2 with only the item's title and URL; artist, album, year and shoutcast are blank.
 */
final class ShowTrackInfoTask implements Runnable {
    final Audio134948 player;
    final AudioItem item;

    ShowTrackInfoTask(Audio134948 audio, AudioItem audioItem) {
        player = audio;
        item = audioItem;
    }

    @Override
    public final void run() {
        player.removeDialog(3);
        Audio134948.clearTrackInfoFields(player);
        // Unlike TrackInfoCallback3, prepareTrackInfoDialog runs before the fields are filled.
        Audio134948.prepareTrackInfoDialog(player);
        player.trackInfoTitle = item.getTitle();
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackInfoUrl = item.getUrl();
        Audio134948.populateTrackInfo(player);
        player.showingTrackInfo = true;
        player.showDialog(2);
    }
}
