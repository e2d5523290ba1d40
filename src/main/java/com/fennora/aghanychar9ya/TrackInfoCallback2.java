package com.fennora.aghanychar9ya;

/**
 * Fills the track-info fields from a lookup result and shows dialog 2 after removing dialog 3.
 */
final class TrackInfoCallback2 implements TrackInfoListener2 {
    final AudioPlayerActivity player;
    final AudioItem item;

    TrackInfoCallback2(AudioPlayerActivity activity, AudioItem item) {
        this.player = activity;
        this.item = item;
    }

    @Override
    public final void onInfoReady(TrackInfo info) {
        this.player.removeDialog(3);
        AudioPlayerActivity.resetTrackInfo(this.player);
        this.player.trackInfoTitle = this.item.getTitle();
        // A null result still opens the dialog, with artist, album and year blank.
        if (info != null) {
            this.player.trackInfoArtist = info.getArtist();
            this.player.trackInfoAlbum = info.getAlbum();
            this.player.trackInfoYear = info.getYear();
        } else {
            this.player.trackInfoArtist = "";
            this.player.trackInfoAlbum = "";
            this.player.trackInfoYear = "";
        }
        // The shoutcast field is always blank on this path.
        this.player.trackInfoShoutcast = "";
        this.player.trackInfoDetail = this.item.getDetail();
        AudioPlayerActivity.prepareTrackInfoUi(this.player);
        // Set before showDialog so the flag is already true while the dialog is up.
        this.player.showingTrackInfo = true;
        AudioPlayerActivity.dismissTrackInfoTask(this.player);
        this.player.showDialog(2);
    }
}
