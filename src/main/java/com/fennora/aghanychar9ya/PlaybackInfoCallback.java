/*
 * Receives the track details for an item and shows them. It removes dialog 3, clears the pending
 * item and the load task, and copies the item's title and description plus the info's artist,
 * album and year into the activity's track-info fields. It then resets the scroll position, sets
 * showingTrackInfo and shows dialog 2.
 */
package com.fennora.aghanychar9ya;

final class PlaybackInfoCallback implements TrackInfoListener2
{
	final Audio134946	activity;
	final AudioItem		item;
	
	PlaybackInfoCallback(Audio134946 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void onTrackInfo(TrackInfo info)
	{
		this.activity.removeDialog(3);
		Audio134946.clearPendingTrackInfoItem(this.activity);
		this.activity.trackInfoTitle = this.item.getTitle();
		if (info != null)
		{
			this.activity.trackInfoArtist = info.getArtist();
			this.activity.trackInfoAlbum = info.getAlbum();
			this.activity.trackInfoYear = info.getYear();
		}
		else
		{
			this.activity.trackInfoArtist = "";
			this.activity.trackInfoAlbum = "";
			this.activity.trackInfoYear = "";
		}
		this.activity.trackInfoShoutcast = "";
		this.activity.trackInfoDescription = this.item.getDescription();
		Audio134946.resetTrackInfoScrollY(this.activity);
		this.activity.showingTrackInfo = true;
		Audio134946.clearInfoLoadTask(this.activity);
		this.activity.showDialog(2);
	}
}
