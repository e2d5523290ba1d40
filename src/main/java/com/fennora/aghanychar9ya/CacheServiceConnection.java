package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the cache service and asks it to load entries from this activity's own cache file.
 */
final class CacheServiceConnection implements ServiceConnection
{
	final Audio134932	activity;
	
	CacheServiceConnection(Audio134932 activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		// Expects the same binder type as the playback connection.
		this.activity.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
		this.activity.cacheServiceBound = true;
		this.activity.cacheService.requestLoad("Audio134932_cache.dat");
		Audio134932.access$4800();
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName className)
	{
		// Only the flag is cleared; cacheService keeps its last reference.
		this.activity.cacheServiceBound = false;
		Audio134932.access$7800(this.activity);
		Audio134932.access$4800();
	}
}
