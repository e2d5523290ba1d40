package com.fennora.aghanychar9ya;

final class TrackLoadRunnable implements Runnable {
	
	final Audio134935 audioActivity;
	final AudioItem item;
	
	TrackLoadRunnable(Audio134935 audioactivity, AudioItem audioitem) {
		audioActivity = audioactivity;
		item = audioitem;
	}

	/**
	 * Fallback without metadata: every detail except title and location is blanked, so dialog 2
	 * never shows the previous track's values.
	 */
	public void run()
    {
        audioActivity.removeDialog(3);
        audioActivity.cancelLoadDelay();
        audioActivity.cancelTrackUpdate();
        audioActivity.trackTitle = item.getTitle();
        audioActivity.trackArtist = "";
        audioActivity.trackAlbum = "";
        audioActivity.trackYear = "";
        audioActivity.trackPath = "";
        audioActivity.trackLocation = item.getLocation();
        audioActivity.updateTrackInfo();
        audioActivity.trackDialogShown = true;
        audioActivity.showDialog(2);
    }

}
