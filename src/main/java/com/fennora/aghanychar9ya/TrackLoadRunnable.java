package com.fennora.aghanychar9ya;

final class TrackLoadRunnable implements Runnable {
	
	final Audio134950 audioActivity;
	final AudioItem item;
	
	TrackLoadRunnable(Audio134950 audioActivity, AudioItem item) {
		this.audioActivity = audioActivity;
		this.item = item;
	}

	/**
	 * Fallback without metadata: every detail except title and description is blanked, so dialog 2
	 * never shows the previous track's values.
	 */
	public void run()
    {
        audioActivity.removeDialog(3);
        audioActivity.trackInfoItem = null;
        audioActivity.loadTask = null;
        audioActivity.trackInfoTitle = item.getTitle();
        audioActivity.trackInfoArtist = "";
        audioActivity.trackInfoAlbum = "";
        audioActivity.trackInfoYear = "";
        audioActivity.trackInfoShoutcast = "";
        audioActivity.trackInfoDescription = item.getDescription();
        audioActivity.trackInfoScrollY = 0;
        audioActivity.showingTrackInfo = true;
        audioActivity.showDialog(2);
    }

}
