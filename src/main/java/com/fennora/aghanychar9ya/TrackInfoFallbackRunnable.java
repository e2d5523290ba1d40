package com.fennora.aghanychar9ya;

/**
 * Shows dialog 2 with only the item's title and description; all other info fields are emptied.
 */
final class TrackInfoFallbackRunnable implements Runnable {

	final Audio134955 audio;
	final AudioItem item;

	TrackInfoFallbackRunnable(Audio134955 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void run() {
		audio.removeDialog(3);
		audio.pendingItem = null;
		audio.loadTask = null;
		audio.trackInfoTitle = item.getTitle();
		audio.trackInfoArtist = "";
		audio.trackInfoAlbum = "";
		audio.trackInfoYear = "";
		audio.trackInfoShoutcast = "";
		audio.trackInfoDescription = item.getDescription();
		audio.trackInfoScrollY = 0;
		audio.showingTrackInfo = true;
		audio.showDialog(2);
	}
}
