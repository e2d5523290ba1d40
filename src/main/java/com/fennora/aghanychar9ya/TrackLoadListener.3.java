package com.fennora.aghanychar9ya;

final class TrackLoadListener implements LoadListener {

	final Audio134955 audio;
	final AudioItem item;

	TrackLoadListener(Audio134955 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onLoaded(LoadResult result) {
		Audio134955.applyLoadedTrack(audio, item, result);
	}

	@Override
	public final void onError(String id, int errorCode) {
		String message = "onError: " + errorCode + " for: " + id;
		// Only codes -3 and -1 record the id in lastBadHtml; any other code returns without
		// changes.
		switch (errorCode) {
			case -3:
			case -1:
				break;
			default:
				return;
		}
		audio.lastBadHtml = id;
	}
}
