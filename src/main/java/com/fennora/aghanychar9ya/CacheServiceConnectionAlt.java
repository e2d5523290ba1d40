/*
 * Connects Audio134955 to AudioCacheService: on connect it stores the service, marks it connected
 * and asks it to load the screen's cache file; on disconnect it clears the flag and the cache
 * store.
 */
package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionAlt implements ServiceConnection {

	final Audio134955 audio;

	CacheServiceConnectionAlt(Audio134955 audio) {
		this.audio = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		audio.audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
		audio.serviceConnected = true;
		// The load is requested only after the service reference and the flag are set.
		audio.audioCacheService.requestLoad("Audio134955_cache.dat");
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		audio.serviceConnected = false;
		// The flag and the cache store are cleared here; audioCacheService keeps its reference.
		audio.cacheStore = null;
	}
}
