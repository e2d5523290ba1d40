package com.fennora.aghanychar9ya;

/**
 * Each run flips the blinking view's visibility once. A null view makes the run do nothing.
 */
final class BlinkRunnableV2 implements Runnable
{
	final Audio134933	activity;
	
	BlinkRunnableV2(Audio134933 activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		if (this.activity.blinkingView != null)
		{
			// 0 and 4 are View.VISIBLE and View.INVISIBLE, so hiding keeps the layout space.
			if (this.activity.blinkState) this.activity.blinkingView.setVisibility(0);
			else this.activity.blinkingView.setVisibility(4);
			this.activity.blinkState = !this.activity.blinkState;
		}
	}
}
