/*
 * Declares a broadcast receiver with a field for the audio activity; its onReceive does nothing.
 */
package com.fennora.aghanychar9ya;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio134945$AudioCacheServiceReceiver extends BroadcastReceiver {
   Audio134945 activity;

   @Override
   public void onReceive(Context context, Intent intent)
   {
   }
}
