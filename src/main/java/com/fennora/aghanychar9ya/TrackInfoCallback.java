package com.fennora.aghanychar9ya;

final class TrackInfoCallback implements TrackInfoListener2 {

	final Audio134950 audioActivity;
	final AudioItem item;
	
	TrackInfoCallback(Audio134950 audioActivity, AudioItem item) {
		this.audioActivity = audioActivity;
		this.item = item;
	}

	/**
	 * Closes dialog 3 and opens dialog 2 for this item. Missing trackInfo blanks artist, album and
	 * year, so values from a previous track never show. trackInfoShoutcast is always cleared.
	 */
	public void onTrackInfo(TrackInfo trackInfo)
    {
    	audioActivity.removeDialog(3);
        audioActivity.trackInfoItem = null;
        audioActivity.trackInfoTitle = item.getTitle();
        if (trackInfo != null) {
            audioActivity.trackInfoArtist = trackInfo.getArtist();
            audioActivity.trackInfoAlbum = trackInfo.getAlbum();
            audioActivity.trackInfoYear = trackInfo.getYear();
        	
        } else
        {
            audioActivity.trackInfoArtist = "";
            audioActivity.trackInfoAlbum = "";
            audioActivity.trackInfoYear = "";
        }
        audioActivity.trackInfoShoutcast = "";
        audioActivity.trackInfoDescription = item.getDescription();
        audioActivity.trackInfoScrollY = 0;
        audioActivity.showingTrackInfo = true;
        audioActivity.loadTask = null;
        audioActivity.showDialog(2);
    }

}
