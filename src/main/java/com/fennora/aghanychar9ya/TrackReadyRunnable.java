package com.fennora.aghanychar9ya;

/**
 * Shows the track info dialog with only the title and description filled in.
 */
final class TrackReadyRunnable implements Runnable {
    final Audio134945 owner;
    final AudioItem item;

    TrackReadyRunnable(Audio134945 owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    /**
     * Gives the same result as a null info in the success callback, except that trackInfoTask is
     * cleared before the fields are set rather than after.
     */
    @Override
    public final void run() {
        owner.removeDialog(3);
        owner.trackInfoItem = null;
        owner.trackInfoTask = null;
        owner.trackInfoTitle = item.getTitle();
        owner.trackInfoArtist = "";
        owner.trackInfoAlbum = "";
        owner.trackInfoYear = "";
        owner.trackInfoShoutcast = "";
        owner.trackInfoDescription = item.getDescription();
        // The saved scroll offset is reset before dialog 2 is shown.
        owner.trackInfoScrollY = 0;
        owner.showingTrackInfo = true;
        owner.showDialog(2);
    }
}
