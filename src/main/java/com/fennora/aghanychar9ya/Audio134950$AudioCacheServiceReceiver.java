/*
 * Receives broadcasts for the activity, but onReceive is empty, so any broadcast delivered here
 * changes nothing.
 */
package com.fennora.aghanychar9ya;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio134950$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio134950 activity;
    
    
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
