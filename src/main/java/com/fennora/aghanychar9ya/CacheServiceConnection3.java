/*
 * Connects Audio134950 to the cache service. On connect it stores the service, marks the
 * connection and asks the service to load Audio134950_cache.dat. On disconnect it clears the flag
 * and drops the activity's cache store.
 */
package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection3 implements ServiceConnection {

	Audio134950 audio;
	
	CacheServiceConnection3(Audio134950 audio) {
		super();
		this.audio = audio;
	}

	public void onServiceConnected(ComponentName name, IBinder binder)
    {
		audio.audioCacheService = (AudioCacheService)((ServiceBinder)binder).getService();
		audio.cacheServiceConnected = true;
		audio.audioCacheService.requestLoad("Audio134950_cache.dat");
    }

    public void onServiceDisconnected(ComponentName name)
    {
    	// The flag is cleared before the cache store is dropped.
    	audio.cacheServiceConnected = false;
    	audio.cacheStore = null;
    }

}
