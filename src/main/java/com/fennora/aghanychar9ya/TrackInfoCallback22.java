/*
 * Runs when a track info lookup finishes. It closes dialog 3 and fills the player's info fields
 * from the item and the returned info, then opens dialog 2.
 */
package com.fennora.aghanychar9ya;

final class TrackInfoCallback22 implements TrackInfoListener2 {
    final Audio134950 player;
    final AudioItem item;

    TrackInfoCallback22(Audio134950 player, AudioItem audioItem) {
        this.player = player;
        item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        player.removeDialog(3);
        player.trackInfoItem = null;
        player.trackInfoTitle = item.getTitle();
        // A null info still opens the dialog, with the item's title and description and an empty
        // artist, album and year.
        if (info != null) {
            player.trackInfoArtist = info.getArtist();
            player.trackInfoAlbum = info.getAlbum();
            player.trackInfoYear = info.getYear();
        } else {
            player.trackInfoArtist = "";
            player.trackInfoAlbum = "";
            player.trackInfoYear = "";
        }
        // The shoutcast field is always blank on this path, whatever info holds.
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.getDescription();
        // Zero makes ScrollRunnable3 start the dialog's scroll view at the top.
        player.trackInfoScrollY = 0;
        player.showingTrackInfo = true;
        // loadTask is cleared only after every field is set, just before dialog 2 is shown.
        player.loadTask = null;
        player.showDialog(2);
    }
}
