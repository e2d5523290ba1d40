/*
 * Clears the activity's showingTrackInfo flag when the dialog is cancelled, for example with the
 * back key.
 */
package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnCancelListener
{
	final Audio134946	activity;
	
	DismissCancelListener(Audio134946 activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog)
	{
		this.activity.showingTrackInfo = false;
	}
}
