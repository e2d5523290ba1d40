package com.fennora.aghanychar9ya;

/**
 * Each run flips the blinking view's visibility once. A null view makes the run do nothing.
 */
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
			// 0 and 4 are View.VISIBLE and View.INVISIBLE, so hiding keeps the layout space.
			if (this.activity.forceExpand) this.activity.currentTimeView.setVisibility(0);
			else this.activity.currentTimeView.setVisibility(4);
			this.activity.forceExpand = !this.activity.forceExpand;
		}
	}
}
