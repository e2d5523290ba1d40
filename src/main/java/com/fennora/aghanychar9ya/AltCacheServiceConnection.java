package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the cache service and asks it to load state from Audio137119_cache.dat.
 */
final class AltCacheServiceConnection implements ServiceConnection
{
  final Audio137119 audio;

  AltCacheServiceConnection(Audio137119 audio137119)
  {
    this.audio = audio137119;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    this.audio.cacheService = ((AudioCacheService)((ServiceBinder)service).getService());
    this.audio.cacheServiceBound = true;
    this.audio.cacheService.requestLoad("Audio137119_cache.dat");
    Audio137119.access$4800();
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    // Only the bound flag is cleared here. The cacheService reference stays set.
    this.audio.cacheServiceBound = false;
    Audio137119.access$7800(this.audio);
    Audio137119.access$4800();
  }
}
