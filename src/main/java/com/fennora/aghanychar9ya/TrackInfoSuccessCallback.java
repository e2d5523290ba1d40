package com.fennora.aghanychar9ya;

/**
 * Success callback for track info loading: fills in the track info fields
 * and shows the track info dialog.
 */
final class TrackInfoSuccessCallback implements TrackInfoListener2 {
    final Audio134945 owner;
    final AudioItem item;

    TrackInfoSuccessCallback(Audio134945 owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    /**
     * Title and description always come from the item. Only artist, album and year depend on the loaded
     * info, and a null info blanks all three.
     */
    @Override
    public final void onTrackInfo(TrackInfo info) {
        owner.removeDialog(3);
        owner.trackInfoItem = null;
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
        // Shoutcast is always cleared, so a value from an earlier track never carries over.
        owner.trackInfoShoutcast = "";
        owner.trackInfoDescription = item.getDescription();
        // Fields are filled and the flag is set before showDialog(2), so the dialog reads the new
        // values.
        owner.trackInfoScrollY = 0;
        owner.showingTrackInfo = true;
        owner.trackInfoTask = null;
        owner.showDialog(2);
    }
}
