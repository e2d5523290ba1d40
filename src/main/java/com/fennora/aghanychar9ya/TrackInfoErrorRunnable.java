/*
 * Reports a failed track-info lookup by removing dialog 3 and showing a long toast with the
 * unable_to_get_track_info message.
 */
package com.fennora.aghanychar9ya;

import android.widget.Toast;

final class TrackInfoErrorRunnable implements Runnable
{
	final Audio134946	activity;
	
	TrackInfoErrorRunnable(Audio134946 activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		this.activity.removeDialog(3);
		Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
