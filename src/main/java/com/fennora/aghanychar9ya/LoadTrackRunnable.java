package com.fennora.aghanychar9ya;

/**
 * Shows the info dialog for a loaded track. It removes dialog 3, applies the data, sets the flag,
 * shows dialog 2, then runs access$4100 with the item's path.
 */
final class LoadTrackRunnable implements Runnable
{
	final Audio134933	activity;
	final AudioItem		item;
	final LoadResult	trackData;
	
	LoadTrackRunnable(Audio134933 activity, AudioItem item, LoadResult trackData)
	{
		this.activity = activity;
		this.item = item;
		this.trackData = trackData;
	}
	
	@Override
	public final void run()
	{
		this.activity.removeDialog(3);
		Audio134933.access$3200(this.activity, this.item, this.trackData);
		Audio134933.access$4600(this.activity);
		this.activity.trackInfoDialogShowing = true;
		this.activity.showDialog(2);
		Audio134933.access$4100(this.activity, this.item.getPath());
	}
}
