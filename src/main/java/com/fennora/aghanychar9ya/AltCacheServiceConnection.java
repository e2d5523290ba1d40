/*
 * Stores the bound cache service on the activity, sets cacheBound and asks the service to load a
 * named cache file. On disconnect it clears cacheBound and calls clearCacheStore.
 */
package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the cache service and asks it to load state from Audio134946_cache.dat.
 */
final class AltCacheServiceConnection implements ServiceConnection
{
  final Audio134946 audio;

  AltCacheServiceConnection(Audio134946 audio)
  {
    this.audio = audio;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    this.audio.cacheService = ((AudioCacheService)((ServiceBinder)service).getService());
    this.audio.cacheBound = true;
    // The load is requested only after cacheService and cacheBound are set on the activity.
    this.audio.cacheService.requestLoad("Audio134946_cache.dat");
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    this.audio.cacheBound = false;
    Audio134946.clearCacheStore(this.audio);
  }
}
