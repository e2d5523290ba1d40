package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection2 implements ServiceConnection {
    final Audio134934 player;

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service)
    {
        // Same binder cast as the playback connection; serviceReady is set before the cache file
        // is requested.
        player.audioCacheService = (AudioCacheService)((ServiceBinder)service).getService();
        player.serviceReady = true;
        // Cache contents are always loaded from the fixed file Audio134934_cache.dat.
        player.audioCacheService.requestLoad("Audio134934_cache.dat");
        Audio134934.access$4800();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // A disconnect clears serviceReady but leaves audioCacheService set.
        player.serviceReady = false;
        Audio134934.access$7800(player);
        Audio134934.access$4800();
    }

    CacheServiceConnection2(Audio134934 audio134934) {
        player = audio134934;
    }

}
