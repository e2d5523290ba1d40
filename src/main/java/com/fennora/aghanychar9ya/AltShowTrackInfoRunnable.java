package com.fennora.aghanychar9ya;

/**
 * Shows dialog 2 with only the item's title and genre; artist, album, year and shoutcast are
 * cleared to empty strings.
 */
final class AltShowTrackInfoRunnable implements Runnable {
    final Audio134934 player;
    final AudioItem item;

    @Override
    public final void run() {
        player.removeDialog(3);
        Audio134934.access$5000(player);
        Audio134934.access$5300(player);
        player.trackInfoTitle = item.getTitle();
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackInfoGenre = item.getGenre();
        Audio134934.access$4600(player);
        player.showingTrackInfo = true;
        player.showDialog(2);
    }

    AltShowTrackInfoRunnable(Audio134934 audio134934, AudioItem audioItem) {
        player = audio134934;
        item = audioItem;
    }
}
