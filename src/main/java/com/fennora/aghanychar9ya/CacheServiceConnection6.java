/*
 * Binds the cache service and asks it to load the file "Audio134946_cache.dat". The owner's
 * cacheService and cacheBound fields are shared with the rest of the owner.
 */
package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Cache service connection callback.
 */
final class CacheServiceConnection6 implements ServiceConnection {
    final Audio134946 owner;

    CacheServiceConnection6(Audio134946 owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        owner.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        owner.cacheBound = true;
        owner.cacheService.requestLoad("Audio134946_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        owner.cacheBound = false;
        Audio134946.clearCacheStore(owner);
    }
}
