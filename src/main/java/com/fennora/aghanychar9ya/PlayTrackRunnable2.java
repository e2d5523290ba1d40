package com.fennora.aghanychar9ya;

final class PlayTrackRunnable2 implements Runnable {

	final Audio134937 audioActivity;
	final AudioItem item;
	final LoadResult loadResult;
	
	PlayTrackRunnable2(Audio134937 audioactivity, AudioItem audioitem, LoadResult loadresult) {
		audioActivity = audioactivity;
		item = audioitem;
		loadResult = loadresult;
	}

	/**
	 * The load result is applied before the display update; then dialog 2 opens and full track
	 * info is requested for the item's key.
	 */
	public void run() {
        audioActivity.removeDialog(3);
        audioActivity.applyTrackInfo(item, loadResult);
        audioActivity.updateTrackInfo();
        audioActivity.trackDialogShown = true;
        audioActivity.showDialog(2);
        audioActivity.loadTrackInfo(item.getKey());
    }

}
