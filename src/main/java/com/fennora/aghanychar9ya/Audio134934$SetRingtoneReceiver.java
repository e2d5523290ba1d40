/*
 * Receiver for the ringtone service's broadcasts. It keeps a reference to the list activity, and
 * for both the ringtone-set and error actions it leaves that activity unchanged.
 */
package com.fennora.aghanychar9ya;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio134934$SetRingtoneReceiver extends BroadcastReceiver {

	final Audio134934 activity;

	public Audio134934$SetRingtoneReceiver(Audio134934 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// No feedback is shown for these broadcasts.
		if ("com.fennora.aghanychar9ya.SetRingtoneService.RINGTONE_SET".equals(action)) {
		} else if ("com.fennora.aghanychar9ya.SetRingtoneService.ERROR".equals(action)) {
		}
	}

}
