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
     * Title and path always come from the item. Artist, album and year come from info, and a null
     * info blanks them.
     */
    @Override
    public final void onInfoLoaded(TrackInfo info) {
        owner.removeDialog(3);
        owner.hideLoadingDialog();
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
        owner.trackInfoPath = item.getPath();
        owner.prepareTrackInfoContent();
        owner.showingTrackInfo = true;
        Audio134946.access$5300(owner);
        owner.showDialog(2);
    }
}
