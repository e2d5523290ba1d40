package com.fennora.aghanychar9ya;

/**
 * Fills the info fields for one item, removes dialog 3 and shows dialog 2.
 */
final class PlaybackInfoCallback implements TrackInfoListener2
{
	final Audio134932	activity;
	final AudioItem		item;
	
	PlaybackInfoCallback(Audio134932 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void onInfoReceived(TrackInfo info)
	{
		this.activity.removeDialog(3);
		Audio134932.access$5000(this.activity);
		this.activity.infoTitle = this.item.getTitle();
		// A null info still shows the dialog, with artist, album and year blank. Title and
		// description always come from the item.
		if (info != null)
		{
			this.activity.infoArtist = info.getArtist();
			this.activity.infoAlbum = info.getAlbum();
			this.activity.infoYear = info.getYear();
		}
		else
		{
			this.activity.infoArtist = "";
			this.activity.infoAlbum = "";
			this.activity.infoYear = "";
		}
		this.activity.infoComment = "";
		this.activity.infoDescription = this.item.getDescription();
		Audio134932.access$4600(this.activity);
		// Set before showDialog; the dismiss and cancel listeners clear it.
		this.activity.trackInfoDialogShowing = true;
		Audio134932.access$5300(this.activity);
		this.activity.showDialog(2);
	}
}
