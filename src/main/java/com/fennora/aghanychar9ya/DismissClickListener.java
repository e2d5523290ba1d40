/*
 * Clears showingTrackInfo when a dialog button is clicked; which is ignored, so every button has
 * the same effect.
 */
package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{
	final Audio134946	activity;
	
	DismissClickListener(Audio134946 activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		this.activity.showingTrackInfo = false;
	}
}
