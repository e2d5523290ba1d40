package com.fennora.aghanychar9ya;

final class TrackInfoResultListener implements TrackInfoListener2 {

	final Audio134955 audio;
	final AudioItem item;

	TrackInfoResultListener(Audio134955 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo info) {
		audio.removeDialog(3);
		audio.pendingItem = null;
		audio.trackInfoTitle = item.getTitle();
		// A null info leaves artist, album and year empty. Title and description always come
		// from the item, and the shoutcast text is always cleared.
		if (info != null) {
			audio.trackInfoArtist = info.getArtist();
			audio.trackInfoAlbum = info.getAlbum();
			audio.trackInfoYear = info.getYear();
		} else {
			audio.trackInfoArtist = "";
			audio.trackInfoAlbum = "";
			audio.trackInfoYear = "";
		}
		audio.trackInfoShoutcast = "";
		audio.trackInfoDescription = item.getDescription();
		audio.trackInfoScrollY = 0;
		audio.showingTrackInfo = true;
		audio.loadTask = null;
		audio.showDialog(2);
	}
}
