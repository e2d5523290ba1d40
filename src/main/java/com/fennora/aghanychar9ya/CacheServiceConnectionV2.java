/*
 * Binds the second activity to the audio cache service. On connect it stores the service, sets the
 * bound flag and requests a load of that activity's own cache file; on disconnect it drops the
 * cache store.
 */
package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionV2 implements ServiceConnection
{
	final Audio134934	activity;
	
	CacheServiceConnectionV2(Audio134934 activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		// Throws ClassCastException if the binder is not a ServiceBinder wrapping an
		// AudioCacheService.
		this.activity.audioCacheService = (AudioCacheService)((ServiceBinder)service).getService();
		this.activity.cacheServiceBound = true;
		this.activity.audioCacheService.requestLoad("Audio134934_cache.dat");
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName className)
	{
		// Only the flag is cleared; audioCacheService keeps its last reference.
		this.activity.cacheServiceBound = false;
		this.activity.cacheStore = null;
	}
}
