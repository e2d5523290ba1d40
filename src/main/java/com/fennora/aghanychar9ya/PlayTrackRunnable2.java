package com.fennora.aghanychar9ya;

final class PlayTrackRunnable2 implements Runnable {

	final Audio134939 audioActivity;
	final AudioItem item;
	final LoadResult loadResult;
	
	PlayTrackRunnable2(Audio134939 audioActivity, AudioItem item, LoadResult loadResult) {
		this.audioActivity = audioActivity;
		this.item = item;
		this.loadResult = loadResult;
	}

	/**
	 * The load result is applied before the display update; then the track info dialog opens.
	 */
	public void run() {
        audioActivity.removeDialog(Audio134939.DIALOG_GETTING_TRACK_INFO);
        audioActivity.setStreamTrackInfo(item, loadResult);
        audioActivity.trackInfoScrollY = 0;
        audioActivity.showingTrackInfo = true;
        audioActivity.showDialog(Audio134939.DIALOG_TRACK_INFO);
    }

}
