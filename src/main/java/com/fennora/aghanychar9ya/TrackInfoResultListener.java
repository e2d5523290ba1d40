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
		audio.clearPendingInfo();
		audio.infoTitle = item.getTitle();
		// A null info leaves artist, album and year empty. Title and URL always come from the
		// item, and the comment is always cleared.
		if (info != null) {
			audio.infoArtist = info.getArtist();
			audio.infoAlbum = info.getAlbum();
			audio.infoYear = info.getYear();
		} else {
			audio.infoArtist = "";
			audio.infoAlbum = "";
			audio.infoYear = "";
		}
		audio.infoComment = "";
		audio.infoUrl = item.getUrl();
		Audio134955.prepareTrackInfo(audio);
		audio.infoDialogVisible = true;
		audio.clearTrackInfo();
		audio.showDialog(2);
	}
}
