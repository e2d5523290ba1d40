package com.fennora.aghanychar9ya;

final class TrackInfoCallback implements TrackInfoListener2 {

	final Audio134935 audioActivity;
	final AudioItem item;
	
	TrackInfoCallback(Audio134935 audioactivity, AudioItem audioitem) {
		audioActivity = audioactivity;
		item = audioitem;
	}

	/**
	 * Closes dialog 3 and opens dialog 2 for this item. Missing trackInfo blanks artist, album and
	 * year, so values from a previous track never show. trackPath is always cleared.
	 */
	public void onTrackInfoReady(TrackInfo trackInfo)
    {
    	audioActivity.removeDialog(3);
        audioActivity.cancelLoadDelay();
        audioActivity.trackTitle = item.getTitle();
        if (trackInfo != null) {
            audioActivity.trackArtist = trackInfo.getArtist();
            audioActivity.trackAlbum = trackInfo.getAlbum();
            audioActivity.trackYear = trackInfo.getYear();
        	
        } else
        {
            audioActivity.trackArtist = "";
            audioActivity.trackAlbum = "";
            audioActivity.trackYear = "";
        }
        audioActivity.trackPath = "";
        audioActivity.trackLocation = item.getLocation();
        audioActivity.updateTrackInfo();
        audioActivity.trackDialogShown = true;
        audioActivity.cancelTrackUpdate();
        audioActivity.showDialog(2);
    }

}
