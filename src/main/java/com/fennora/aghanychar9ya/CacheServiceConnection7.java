/*
 * Connection callback for the cache service. On connect it assigns audioCacheService, marks it
 * connected and requests the Audio134950_cache.dat load. Disconnect resets only the flag and
 * cacheStore.
 */
package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection7 implements ServiceConnection {
    final Audio134950 player;

    CacheServiceConnection7(Audio134950 player) {
        this.player = player;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast fails unless the binder is a ServiceBinder returning an AudioCacheService.
        this.player.audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        this.player.cacheServiceConnected = true;
        this.player.audioCacheService.requestLoad("Audio134950_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.player.cacheServiceConnected = false;
        this.player.cacheStore = null;
    }
}
