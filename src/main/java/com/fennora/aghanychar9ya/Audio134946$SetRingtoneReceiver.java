/*
 * Listens, on behalf of Audio134946, for the ringtone service's RINGTONE_SET and ERROR broadcasts;
 * both branches are empty, so neither outcome changes the screen.
 */
package com.fennora.aghanychar9ya;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio134946$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio134946 activity;

    public Audio134946$SetRingtoneReceiver(Audio134946 activity) {
		this.activity = activity;
	}
	
	@Override
		public void onReceive(Context context, Intent intent)
		{
			final String action = intent.getAction();
			
			if ("com.fennora.aghanychar9ya.SetRingtoneService.RINGTONE_SET".equals(action)) {
			}
			else if ("com.fennora.aghanychar9ya.SetRingtoneService.ERROR".equals(action)) {
			}
		}
	
}
