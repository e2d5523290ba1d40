package com.fennora.aghanychar9ya;

// Info refresh callback - TrackInfoCallback
final class TrackInfoCallback implements TrackInfoListener2 {
    final com.fennora.aghanychar9ya.Audio134942 activity;
    final AudioItem item;

    TrackInfoCallback(com.fennora.aghanychar9ya.Audio134942 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    /**
     * clearTrackInfo runs before the fields are filled. Null info gives empty artist, album and
     * year rather than nulls, and the shoutcast field is always blank here. resetTrackInfoState
     * runs after showingTrackInfo is set and before dialog 2 is shown.
     */
    @Override
    public final void onInfo(TrackInfo info) {
        // Remove progress dialog
        this.activity.removeDialog(3);
        // Clear cached info
        this.activity.clearTrackInfo();
        // Set title
        this.activity.trackInfoTitle = this.item.getTitle();

        // Set info fields or empty if null
        if (info != null) {
            this.activity.trackInfoArtist = info.getArtist();
            this.activity.trackInfoAlbum = info.getAlbum();
            this.activity.trackInfoYear = info.getYear();
        } else {
            this.activity.trackInfoArtist = "";
            this.activity.trackInfoAlbum = "";
            this.activity.trackInfoYear = "";
        }

        // Clear shoutcast info
        this.activity.trackInfoShoutcast = "";
        // Set path
        this.activity.trackInfoPath = this.item.getPath();

        // Prepare info dialog
        com.fennora.aghanychar9ya.Audio134942.prepareInfoDialog(this.activity);
        // Enable showing flag
        this.activity.showingTrackInfo = true;
        // Reset state flags
        this.activity.resetTrackInfoState();
        // Show info dialog
        this.activity.showDialog(2);
    }
}
