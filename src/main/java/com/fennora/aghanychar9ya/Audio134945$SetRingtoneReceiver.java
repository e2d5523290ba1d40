/*
 * Declares a broadcast receiver that keeps the audio activity given at construction; the activity
 * registers it for ringtone-service broadcasts, and its onReceive does nothing.
 */
package com.fennora.aghanychar9ya;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio134945$SetRingtoneReceiver extends BroadcastReceiver {
   final Audio134945 activity;
   public Audio134945$SetRingtoneReceiver(Audio134945 activity){
       super();
       this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent)
   {
   }
}
