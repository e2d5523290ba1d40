/*
 * Broadcast receiver type for the audio list activity, with a package-private field that refers to
 * that activity.
 */
package com.fennora.aghanychar9ya;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio134934$AudioCacheServiceReceiver extends BroadcastReceiver {
    
    Audio134934 activity;
    
    /**
     * Receiving a broadcast changes nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
