package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Cache service connection
final class CacheServiceConnection22 implements ServiceConnection {
    final Audio134939 activity;

    CacheServiceConnection22(Audio134939 activity) {
        this.activity = activity;
    }

    /**
     * Each activity class requests its own cache file name, so the cache data is kept apart per
     * class.
     */
    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        this.activity.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.activity.cacheServiceConnected = true;
        // Load the cache data file
        this.activity.audioCacheService.requestLoad("Audio134939_cache.dat");
    }

    /**
     * The connected flag drops first, then cache state is cleared.
     */
    @Override
    public final void onServiceDisconnected(ComponentName className) {
        this.activity.cacheServiceConnected = false;
        // Clear resources
        this.activity.cacheStore = null;
    }
}
