/*
 * Turns a finished track-info lookup into dialog 2. It removes dialog 3 and takes the title and
 * description from the item and the artist, album and year from the result. It then marks the
 * dialog as showing and clears the task just before opening it.
 */
package com.fennora.aghanychar9ya;

final class TrackInfoCallback2 implements TrackInfoListener2 {
    final Audio134945 player;
    final AudioItem item;

    TrackInfoCallback2(Audio134945 activity, AudioItem item) {
        this.player = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        this.player.removeDialog(3);
        this.player.trackInfoItem = null;
        this.player.trackInfoTitle = this.item.getTitle();
        // A null result blanks the artist, album and year instead of failing; the Shoutcast field
        // is blanked in both cases.
        if (info != null) {
            this.player.trackInfoArtist = info.getArtist();
            this.player.trackInfoAlbum = info.getAlbum();
            this.player.trackInfoYear = info.getYear();
        } else {
            this.player.trackInfoArtist = "";
            this.player.trackInfoAlbum = "";
            this.player.trackInfoYear = "";
        }
        this.player.trackInfoShoutcast = "";
        this.player.trackInfoDescription = this.item.getDescription();
        this.player.trackInfoScrollY = 0;
        this.player.showingTrackInfo = true;
        this.player.trackInfoTask = null;
        this.player.showDialog(2);
    }
}
