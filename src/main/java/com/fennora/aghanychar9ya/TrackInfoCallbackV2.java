package com.fennora.aghanychar9ya;

// Info refresh callback - TrackInfoCallbackV2
final class TrackInfoCallbackV2 implements TrackInfoListener2 {
    final Audio134939 activity;
    final AudioItem item;

    TrackInfoCallbackV2(Audio134939 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    /**
     * The pending item is cleared before the fields are filled. Null info gives empty artist,
     * album and year rather than nulls, and the shoutcast field is always blank here. The task is
     * dropped after showingTrackInfo is set and before the track info dialog is shown.
     */
    @Override
    public final void onTrackInfo(TrackInfo info) {
        // Remove progress dialog
        this.activity.removeDialog(Audio134939.DIALOG_GETTING_TRACK_INFO);
        // Clear the pending item
        this.activity.pendingItem = null;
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
        // Set description
        this.activity.trackInfoDescription = this.item.getDescription();

        // Prepare info dialog
        this.activity.trackInfoScrollY = 0;
        // Enable showing flag
        this.activity.showingTrackInfo = true;
        // Drop the finished task
        this.activity.infoTask = null;
        // Show info dialog
        this.activity.showDialog(Audio134939.DIALOG_TRACK_INFO);
    }
}
