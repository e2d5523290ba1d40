/*
 * When the dialog is cancelled, interrupts and cancels the activity's running track-info task,
 * clears the task and its pending item, and removes dialog 3.
 */
package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

final class CancelTaskListener implements DialogInterface.OnCancelListener
{
	final Audio134946	activity;
	
	CancelTaskListener(Audio134946 activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog)
	{
		// If no task is in flight the cancel does nothing, and dialog 3 is left in place.
		if (this.activity.infoLoadTask != null)
		{
			this.activity.infoLoadTask.cancel(true);
			Audio134946.clearInfoLoadTask(this.activity);
			Audio134946.clearPendingTrackInfoItem(this.activity);
			this.activity.removeDialog(3);
		}
	}
}
