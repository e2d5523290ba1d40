package com.fennora.aghanychar9ya;

import android.view.View;

/**
 * Each run flips the blinking view's visibility once. A null view makes the run do nothing.
 */
final class BlinkRunnable implements Runnable
{
	final Audio134946	activity;
	
	BlinkRunnable(Audio134946 activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		if (this.activity.currentTimeView != null)
		{
			// A true blinkVisible shows the view. False hides it but keeps its layout space.
			if (this.activity.blinkVisible) this.activity.currentTimeView.setVisibility(View.VISIBLE);
			else this.activity.currentTimeView.setVisibility(View.INVISIBLE);
			this.activity.blinkVisible = !this.activity.blinkVisible;
		}
	}
}
