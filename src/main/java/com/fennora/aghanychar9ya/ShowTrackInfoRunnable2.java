/*
 * Shows track info when only the playlist item is known. It drops dialog 3 and the pending task,
 * takes the title and description from the item, blanks the artist, album, year and Shoutcast
 * fields, resets the scroll and opens dialog 2.
 */
package com.fennora.aghanychar9ya;

final class ShowTrackInfoRunnable2 implements Runnable {
    final Audio134945 player;
    final AudioItem item;

    ShowTrackInfoRunnable2(Audio134945 activity, AudioItem item) {
        this.player = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        this.player.removeDialog(3);
        this.player.trackInfoItem = null;
        this.player.trackInfoTask = null;
        this.player.trackInfoTitle = this.item.getTitle();
        this.player.trackInfoArtist = "";
        this.player.trackInfoAlbum = "";
        this.player.trackInfoYear = "";
        this.player.trackInfoShoutcast = "";
        this.player.trackInfoDescription = this.item.getDescription();
        this.player.trackInfoScrollY = 0;
        this.player.showingTrackInfo = true;
        this.player.showDialog(2);
    }
}
