/*
 * Toggles the activity's current-time view between visible and invisible on each run, and flips
 * the shared blinkVisible flag so that repeated runs make the view blink.
 */
package com.fennora.aghanychar9ya;

import android.view.View;

final class BlinkRunnableV2 implements Runnable
{
	final Audio134934	activity;
	
	BlinkRunnableV2(Audio134934 activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		if (this.activity.currentTimeView != null)
		{
			// INVISIBLE, not GONE, so hiding keeps the layout space.
			if (this.activity.blinkVisible) this.activity.currentTimeView.setVisibility(View.VISIBLE);
			else this.activity.currentTimeView.setVisibility(View.INVISIBLE);
			// The flag is flipped after the view is updated, so the next run applies the opposite
			// state.
			this.activity.blinkVisible = !this.activity.blinkVisible;
		}
	}
}
