package com.fennora.aghanychar9ya;

final class TrackInfoLoadRunnable implements Runnable {

	final Audio134960 audio;
	final AudioItem item;
	final LoadResult result;

	TrackInfoLoadRunnable(Audio134960 audio, AudioItem item, LoadResult result) {
		this.audio = audio;
		this.item = item;
		this.result = result;
	}

	@Override
	public final void run() {
		// Dialog 3 is removed and the info fields filled before dialog 2 is shown, so it opens
		// with this track's data. loadTrack starts only afterwards.
		audio.removeDialog(3);
		Audio134960.applyTrackInfo(audio, item, result);
		Audio134960.prepareTrackInfo(audio);
		audio.infoDialogVisible = true;
		audio.showDialog(2);
		Audio134960.loadTrack(audio, item.getId());
	}
}
