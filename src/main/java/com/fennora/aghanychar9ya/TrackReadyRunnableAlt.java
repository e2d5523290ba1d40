package com.fennora.aghanychar9ya;

/**
 * Shows the track info dialog with only the title and description filled in.
 */
final class TrackReadyRunnableAlt implements Runnable {
    final Audio134946 owner;
    final AudioItem item;

    TrackReadyRunnableAlt(Audio134946 owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    /**
     * Same as a null info in the loaded callback, except that the info task is cleared before the
     * fields are set rather than after.
     */
    @Override
    public final void run() {
        owner.removeDialog(3);
        Audio134946.clearPendingTrackInfoItem(owner);
        Audio134946.clearInfoLoadTask(owner);
        owner.trackInfoTitle = item.getTitle();
        owner.trackInfoArtist = "";
        owner.trackInfoAlbum = "";
        owner.trackInfoYear = "";
        owner.trackInfoShoutcast = "";
        owner.trackInfoDescription = item.getDescription();
        // The scroll is reset after the fields are set, before dialog 2 is shown.
        Audio134946.resetTrackInfoScrollY(owner);
        owner.showingTrackInfo = true;
        owner.showDialog(2);
    }
}
