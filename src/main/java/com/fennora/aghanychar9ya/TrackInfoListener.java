package com.fennora.aghanychar9ya;

/**
 * Fills the player's track info fields from a TrackInfo result, then opens dialog 2 in place of
 * dialog 3.
 */
final class TrackInfoListener implements TrackInfoListener2 {
    final Audio134933 player;
    final AudioItem item;

    @Override
    public final void onInfo(TrackInfo info) {
        player.removeDialog(3);
        Audio134933.access$5000(player);
        player.trackInfoTitle = item.getTitle();
        // A null info still shows the dialog, with artist, album and year set to empty strings.
        if (info != null) {
            player.trackInfoArtist = info.getArtist();
            player.trackInfoAlbum = info.getAlbum();
            player.trackInfoYear = info.getYear();
        } else {
            player.trackInfoArtist = "";
            player.trackInfoAlbum = "";
            player.trackInfoYear = "";
        }
        player.trackInfoShoutcast = "";
        player.trackInfoGenre = item.getGenre();
        Audio134933.access$4600(player);
        player.showingTrackInfo = true;
        Audio134933.access$5300(player);
        player.showDialog(2);
    }

    TrackInfoListener(Audio134933 audio134933, AudioItem audioItem) {
        player = audio134933;
        item = audioItem;
    }
}
