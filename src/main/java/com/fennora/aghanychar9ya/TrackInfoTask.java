package com.fennora.aghanychar9ya;

// TrackInfoTask - shows basic track info without extra metadata
final class TrackInfoTask implements Runnable {
    final com.fennora.aghanychar9ya.Audio134942 activity;
    final AudioItem item;

    TrackInfoTask(com.fennora.aghanychar9ya.Audio134942 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    /**
     * Fills the same fields as the info callback but with blank metadata. Here resetTrackInfoState
     * runs before the fields are set, not after.
     */
    @Override
    public final void run() {
        this.activity.removeDialog(3);
        this.activity.clearTrackInfo();
        this.activity.resetTrackInfoState();
        this.activity.trackInfoTitle = this.item.getTitle();
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoPath = this.item.getPath();
        com.fennora.aghanychar9ya.Audio134942.prepareInfoDialog(this.activity);
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
