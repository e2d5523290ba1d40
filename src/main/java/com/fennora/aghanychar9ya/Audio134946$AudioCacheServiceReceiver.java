/*
 * Has an activity field and an empty onReceive, so every broadcast it receives is ignored.
 */
package com.fennora.aghanychar9ya;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio134946$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Audio134946 activity;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
	}
}
