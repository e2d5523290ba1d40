package com.fennora.aghanychar9ya;

/**
 * Shows the info dialog for a loaded track. It removes dialog 3, applies the data, sets the flag
 * and shows dialog 2.
 */
final class LoadTrackRunnable implements Runnable
{
	final Audio134934	activity;
	final AudioItem		item;
	final LoadResult	trackData;
	
	LoadTrackRunnable(Audio134934 activity, AudioItem item, LoadResult trackData)
	{
		this.activity = activity;
		this.item = item;
		this.trackData = trackData;
	}
	
	@Override
	public final void run()
	{
		this.activity.removeDialog(3);
		this.activity.setTrackInfo(this.item, this.trackData);
		this.activity.trackInfoScrollY = 0;
		this.activity.showingTrackInfo = true;
		this.activity.showDialog(2);
	}
}
