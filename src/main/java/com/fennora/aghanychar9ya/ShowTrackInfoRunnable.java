package com.fennora.aghanychar9ya;

/**
 * Shows dialog 2 with only the item's title and genre; artist, album, year and shoutcast are
 * cleared to empty strings.
 */
final class ShowTrackInfoRunnable implements Runnable {
    final Audio134933 player;
    final AudioItem item;

    @Override
    public final void run() {
        player.removeDialog(3);
        Audio134933.access$5000(player);
        Audio134933.access$5300(player);
        player.trackInfoTitle = item.getTitle();
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackInfoGenre = item.getGenre();
        Audio134933.access$4600(player);
        player.showingTrackInfo = true;
        player.showDialog(2);
    }

    ShowTrackInfoRunnable(Audio134933 audio134933, AudioItem audioItem) {
        player = audio134933;
        item = audioItem;
    }
}
