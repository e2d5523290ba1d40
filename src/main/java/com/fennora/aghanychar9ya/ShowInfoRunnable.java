/*
 * Shows the track-info dialog with only the item's title and description. It removes dialog 3,
 * clears the pending item and the load task, blanks the artist, album, year and shoutcast fields,
 * resets the scroll position, sets showingTrackInfo and shows dialog 2.
 */
package com.fennora.aghanychar9ya;

final class ShowInfoRunnable implements Runnable
{
	final Audio134946	activity;
	final AudioItem		item;
	
	ShowInfoRunnable(Audio134946 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void run()
	{
		this.activity.removeDialog(3);
		Audio134946.clearPendingTrackInfoItem(this.activity);
		Audio134946.clearInfoLoadTask(this.activity);
		this.activity.trackInfoTitle = this.item.getTitle();
		// These fields are blanked so that no values from an earlier track appear in the dialog.
		this.activity.trackInfoArtist = "";
		this.activity.trackInfoAlbum = "";
		this.activity.trackInfoYear = "";
		this.activity.trackInfoShoutcast = "";
		this.activity.trackInfoDescription = this.item.getDescription();
		Audio134946.resetTrackInfoScrollY(this.activity);
		this.activity.showingTrackInfo = true;
		this.activity.showDialog(2);
	}
}
