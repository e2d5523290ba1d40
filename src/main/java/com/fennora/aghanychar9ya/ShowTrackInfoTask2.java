package com.fennora.aghanychar9ya;

/**
 * Opens dialog 2 with only the item's title and URL; artist, album, year and shoutcast are blank.
 */
final class ShowTrackInfoTask2 implements Runnable {
    final Audio134950 player;
    final AudioItem item;

    ShowTrackInfoTask2(Audio134950 audio, AudioItem audioItem) {
        player = audio;
        item = audioItem;
    }

    @Override
    public final void run() {
        player.removeDialog(3);
        Audio134950.clearTrackInfoFields(player);
        // Unlike TrackInfoCallback22, prepareTrackInfoDialog runs before the fields are filled.
        Audio134950.prepareTrackInfoDialog(player);
        player.trackInfoTitle = item.getTitle();
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackInfoUrl = item.getUrl();
        Audio134950.populateTrackInfo(player);
        player.showingTrackInfo = true;
        player.showDialog(2);
    }
}
