package com.fennora.aghanychar9ya;

/**
 * Shows the track info dialog with only the title and path filled in.
 */
final class TrackReadyRunnable implements Runnable {
    final Audio134945 owner;
    final AudioItem item;

    TrackReadyRunnable(Audio134945 owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    /**
     * Gives the same result as a null info in the success callback, except that access$5300 runs
     * before the fields are set rather than after.
     */
    @Override
    public final void run() {
        owner.removeDialog(3);
        owner.hideLoadingDialog();
        Audio134945.access$5300(owner);
        owner.trackInfoTitle = item.getTitle();
        owner.trackInfoArtist = "";
        owner.trackInfoAlbum = "";
        owner.trackInfoYear = "";
        owner.trackInfoShoutcast = "";
        owner.trackInfoPath = item.getPath();
        // Content is prepared from the fields just set, before dialog 2 is shown.
        owner.prepareTrackInfoContent();
        owner.showingTrackInfo = true;
        owner.showDialog(2);
    }
}
