package com.fennora.aghanychar9ya;

final class TrackInfoLoadRunnable implements Runnable {

	final Audio134946 audio;
	final AudioItem item;
	final LoadResult result;

	TrackInfoLoadRunnable(Audio134946 audio, AudioItem item, LoadResult result) {
		this.audio = audio;
		this.item = item;
		this.result = result;
	}

	@Override
	public final void run() {
		// Dialog 3 is removed and the info fields filled before dialog 2 is shown, so it opens
		// with this track's data.
		audio.removeDialog(3);
		Audio134946.setTrackInfo(audio, item, result);
		Audio134946.resetTrackInfoScrollY(audio);
		audio.showingTrackInfo = true;
		audio.showDialog(2);
	}
}
