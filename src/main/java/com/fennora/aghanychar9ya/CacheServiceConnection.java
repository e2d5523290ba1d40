/*
 * Binds the activity to the audio cache service. On connect it stores the service, marks it bound
 * and asks it to load this activity's cache file; on disconnect it clears the bound flag and the
 * activity's cache store.
 */
package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection
{
	final Audio134946	activity;
	
	CacheServiceConnection(Audio134946 activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		// The casts assume the binder is a ServiceBinder that wraps an AudioCacheService; any
		// other binder throws ClassCastException.
		this.activity.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
		this.activity.cacheBound = true;
		this.activity.cacheService.requestLoad("Audio134946_cache.dat");
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName className)
	{
		this.activity.cacheBound = false;
		Audio134946.clearCacheStore(this.activity);
	}
}
