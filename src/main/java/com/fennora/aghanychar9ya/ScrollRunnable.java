/*
 * Scrolls the given view vertically to the activity's saved trackInfoScrollY, with the horizontal
 * offset fixed at 0.
 */
package com.fennora.aghanychar9ya;

import android.widget.ScrollView;

final class ScrollRunnable implements Runnable
{
	final Audio134946	activity;
	final ScrollView	scrollView;
	
	ScrollRunnable(Audio134946 activity, ScrollView scrollView)
	{
		this.activity = activity;
		this.scrollView = scrollView;
	}
	
	@Override
	public final void run()
	{
		this.scrollView.scrollTo(0, this.activity.trackInfoScrollY);
	}
}
