package com.fennora.aghanychar9ya;

final class TrackLoadListener3 implements LoadListener {

	final Audio134955 audio;
	final AudioItem item;

	TrackLoadListener3(Audio134955 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onLoaded(LoadResult result) {
		audio.showTrackInfo(item, result);
	}

	@Override
	public final void onError(String id, int errorCode) {
		// Only ERROR_BAD_STATUS_PAGE and ERROR_NO_STATUS_PAGE record the id in lastBadHtml; any
		// other code returns without changes.
		switch (errorCode) {
			case HtmlFetchTask.ERROR_BAD_STATUS_PAGE:
			case HtmlFetchTask.ERROR_NO_STATUS_PAGE:
				break;
			default:
				return;
		}
		audio.lastBadHtml = id;
	}
}
