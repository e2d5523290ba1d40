package com.fennora.aghanychar9ya;

/**
 * Shows the track info dialog with only the title and path filled in.
 */
final class TrackReadyRunnableAlt implements Runnable {
    final Audio134946 owner;
    final AudioItem item;

    TrackReadyRunnableAlt(Audio134946 owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    /**
     * Same as a null info in the loaded callback, except that access$5300 runs before the fields
     * are set rather than after.
     */
    @Override
    public final void run() {
        owner.removeDialog(3);
        owner.hideLoadingDialog();
        Audio134946.access$5300(owner);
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
