package com.fennora.aghanychar9ya;

// TrackInfoTask - shows basic track info without extra metadata
final class TrackInfoTask implements Runnable {
    final Audio134939 activity;
    final AudioItem item;

    TrackInfoTask(Audio134939 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    /**
     * Fills the same fields as the info callback but with blank metadata. Here the task is dropped
     * before the fields are set, not after.
     */
    @Override
    public final void run() {
        this.activity.removeDialog(Audio134939.DIALOG_GETTING_TRACK_INFO);
        this.activity.pendingItem = null;
        this.activity.infoTask = null;
        this.activity.trackInfoTitle = this.item.getTitle();
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.getDescription();
        this.activity.trackInfoScrollY = 0;
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(Audio134939.DIALOG_TRACK_INFO);
    }
}
