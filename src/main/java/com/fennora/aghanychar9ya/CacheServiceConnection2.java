package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection2 implements ServiceConnection {
    final Audio134934 player;

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service)
    {
        // Same binder cast as the playback connection; cacheServiceBound is set before the cache
        // file is requested.
        player.audioCacheService = (AudioCacheService)((ServiceBinder)service).getService();
        player.cacheServiceBound = true;
        // Cache contents are always loaded from the fixed file Audio134934_cache.dat.
        player.audioCacheService.requestLoad("Audio134934_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName className)
    {
        // A disconnect clears cacheServiceBound but leaves audioCacheService set.
        player.cacheServiceBound = false;
        player.cacheStore = null;
    }

    CacheServiceConnection2(Audio134934 player) {
        this.player = player;
    }

}
