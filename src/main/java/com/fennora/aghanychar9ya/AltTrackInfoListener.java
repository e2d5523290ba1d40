package com.fennora.aghanychar9ya;

/**
 * Fills the Audio134934 player's track info fields from a TrackInfo result, then opens dialog 2 in
 * place of dialog 3.
 */
final class AltTrackInfoListener implements TrackInfoListener2 {
    final Audio134934 player;
    final AudioItem item;

    @Override
    public final void onInfo(TrackInfo info) {
        player.removeDialog(3);
        Audio134934.access$5000(player);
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
        Audio134934.access$4600(player);
        player.showingTrackInfo = true;
        Audio134934.access$5300(player);
        player.showDialog(2);
    }

    AltTrackInfoListener(Audio134934 audio134934, AudioItem audioItem) {
        player = audio134934;
        item = audioItem;
    }
}
