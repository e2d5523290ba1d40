package com.fennora.aghanychar9ya;

/**
 * Shows dialog 2 without fetched track info. Only title and description are filled; the other
 * fields are cleared.
 */
final class ShowInfoRunnable implements Runnable
{
	final Audio134932	activity;
	final AudioItem		item;
	
	ShowInfoRunnable(Audio134932 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void run()
	{
		// Dialog 3 is removed before dialog 2 is shown, the same order PlaybackInfoCallback uses.
		this.activity.removeDialog(3);
		Audio134932.access$5000(this.activity);
		Audio134932.access$5300(this.activity);
		this.activity.infoTitle = this.item.getTitle();
		this.activity.infoArtist = "";
		this.activity.infoAlbum = "";
		this.activity.infoYear = "";
		this.activity.infoComment = "";
		this.activity.infoDescription = this.item.getDescription();
		Audio134932.access$4600(this.activity);
		this.activity.trackInfoDialogShowing = true;
		this.activity.showDialog(2);
	}
}
