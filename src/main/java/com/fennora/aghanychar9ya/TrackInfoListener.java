/*
 * Handles a finished metadata lookup for one item. It removes dialog 3, fills the player's
 * trackInfo fields from the item and the lookup result, marks track info as showing, clears
 * metadataTask and pendingItem, and shows dialog 2.
 */
package com.fennora.aghanychar9ya;

final class TrackInfoListener implements TrackInfoListener2 {
    final Audio134934 player;
    final AudioItem item;

    @Override
    public final void onTrackInfo(TrackInfo info) {
        player.removeDialog(3);
        player.pendingItem = null;
        player.trackInfoTitle = item.getTitle();
        // A null info blanks artist, album and year, so values left from an earlier lookup are not
        // shown again.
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
        player.trackInfoDescription = item.getDescription();
        player.trackInfoScrollY = 0;
        player.showingTrackInfo = true;
        player.metadataTask = null;
        player.showDialog(2);
    }

    TrackInfoListener(Audio134934 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }
}
