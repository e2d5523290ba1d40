package com.fennora.aghanychar9ya;

/**
 * Shows dialog 2 with only the item's title and URL; all other info fields are emptied.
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
		audio.clearPendingInfo();
		audio.clearTrackInfo();
		audio.infoTitle = item.getTitle();
		audio.infoArtist = "";
		audio.infoAlbum = "";
		audio.infoYear = "";
		audio.infoComment = "";
		audio.infoUrl = item.getUrl();
		Audio134955.prepareTrackInfo(audio);
		audio.infoDialogVisible = true;
		audio.showDialog(2);
	}
}
