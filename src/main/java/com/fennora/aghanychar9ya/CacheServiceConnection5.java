/*
 * Binds the activity to the audio cache service. On connect it stores the service, marks it
 * connected and asks it to load the saved cache file; on disconnect it clears the connected flag
 * and cacheStore.
 */
package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection5 implements ServiceConnection {
    final Audio134945 player;

    CacheServiceConnection5(Audio134945 activity) {
        this.player = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        this.player.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        // cacheServiceConnected is set before the load request is made.
        this.player.cacheServiceConnected = true;
        this.player.audioCacheService.requestLoad("Audio134945_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        this.player.cacheServiceConnected = false;
        this.player.cacheStore = null;
    }
}
