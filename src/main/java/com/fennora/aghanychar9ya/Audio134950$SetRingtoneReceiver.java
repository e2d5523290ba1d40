/*
 * Registered by the activity for the ringtone service's RINGTONE_SET and ERROR broadcasts; with an
 * empty onReceive, it only holds that registration.
 */
package com.fennora.aghanychar9ya;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio134950$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio134950 activity;
    
    public Audio134950$SetRingtoneReceiver(Audio134950 theActivity) {
        super();
        activity = theActivity;
    }
    
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // Neither action changes this screen.
    }
}
