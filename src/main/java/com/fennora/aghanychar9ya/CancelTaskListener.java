package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

/**
 * Interrupts the running track info task and removes dialog 3. With no task, nothing happens, and
 * dialog 3 is not removed.
 */
final class CancelTaskListener implements DialogInterface.OnCancelListener
{
	final Audio134932	activity;
	
	CancelTaskListener(Audio134932 activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface arg0)
	{
		if (this.activity.trackInfoTask != null)
		{
			this.activity.trackInfoTask.cancel(true);
			Audio134932.access$5300(this.activity);
			Audio134932.access$5000(this.activity);
			this.activity.removeDialog(3);
		}
	}
}
