package com.fennora.aghanychar9ya;

final class ShowTrackInfoRunnableAlt implements Runnable {

	final Audio134955 audio;
	final AudioItem item;
	final LoadResult result;

	ShowTrackInfoRunnableAlt(Audio134955 audio, AudioItem item, LoadResult result) {
		this.audio = audio;
		this.item = item;
		this.result = result;
	}

	@Override
	public final void run() {
		// Dialog 3 is removed and the info fields filled before dialog 2 is shown, so it opens
		// with this track's data.
		audio.removeDialog(3);
		audio.setTrackInfo(item, result);
		audio.trackInfoScrollY = 0;
		audio.showingTrackInfo = true;
		audio.showDialog(2);
	}
}
