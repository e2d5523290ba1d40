package com.fennora.aghanychar9ya;

/**
 * Track info loading callback.
 */
final class TrackInfoLoadedCallback implements TrackInfoListener2 {
    final Audio134946 owner;
    final AudioItem item;

    TrackInfoLoadedCallback(Audio134946 owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    /**
     * Title and description always come from the item. Artist, album and year come from info, and a null
     * info blanks them.
     */
    @Override
    public final void onTrackInfo(TrackInfo info) {
        owner.removeDialog(3);
        Audio134946.clearPendingTrackInfoItem(owner);
        owner.trackInfoTitle = item.getTitle();
        if (null != info) {
            owner.trackInfoArtist = info.getArtist();
            owner.trackInfoAlbum = info.getAlbum();
            owner.trackInfoYear = info.getYear();
        } else {
            owner.trackInfoArtist = "";
            owner.trackInfoAlbum = "";
            owner.trackInfoYear = "";
        }
        // Shoutcast is always cleared. Fields and flag are set before showDialog(2) so the dialog
        // reads them.
        owner.trackInfoShoutcast = "";
        owner.trackInfoDescription = item.getDescription();
        Audio134946.resetTrackInfoScrollY(owner);
        owner.showingTrackInfo = true;
        Audio134946.clearInfoLoadTask(owner);
        owner.showDialog(2);
    }
}
