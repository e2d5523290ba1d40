package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection3 implements ServiceConnection {

	Audio134935 audio;
	
	CacheServiceConnection3(Audio134935 audio) {
		super();
		this.audio = audio;
	}

	public void onServiceConnected(ComponentName classname, IBinder ibinder)
    {
		audio.cacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
		audio.cacheBound = true;
		// Loading of the cache data file is requested as soon as the service is bound.
		audio.cacheService.requestLoad("Audio134935_cache.dat");
		Audio134935.getCurrentScreen();
    }

    public void onServiceDisconnected(ComponentName classname)
    {
    	// The flag is cleared before the cache sync is cancelled.
    	audio.cacheBound = false;
    	audio.cancelCacheSync();
    	Audio134935.getCurrentScreen();
    }

}
