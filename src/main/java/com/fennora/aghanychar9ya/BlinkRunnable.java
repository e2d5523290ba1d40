package com.fennora.aghanychar9ya;

import android.view.View;

/**
 * Each run flips the blinking view's visibility once. A null view makes the run do nothing.
 */
final class BlinkRunnable implements Runnable
{
	final Audio134932	activity;
	
	BlinkRunnable(Audio134932 activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		if (this.activity.blinkingView != null)
		{
			// A true blinkState shows the view. False hides it but keeps its layout space.
			if (this.activity.blinkState) this.activity.blinkingView.setVisibility(View.VISIBLE);
			else this.activity.blinkingView.setVisibility(View.INVISIBLE);
			this.activity.blinkState = !this.activity.blinkState;
		}
	}
}
