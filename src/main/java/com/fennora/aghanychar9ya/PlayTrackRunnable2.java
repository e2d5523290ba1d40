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
	 * The load result is applied before the display update; then dialog 2 opens.
	 */
	public void run() {
        audioActivity.removeDialog(3);
        audioActivity.setStreamTrackInfo(item, loadResult);
        audioActivity.trackInfoScrollY = 0;
        audioActivity.showingTrackInfo = true;
        audioActivity.showDialog(2);
    }

}
