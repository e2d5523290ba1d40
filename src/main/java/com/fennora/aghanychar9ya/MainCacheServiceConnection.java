/*
 * Links the activity to the cache service. On connect it stores the service, marks it bound and
 * asks it to load the named cache file. On disconnect it clears the flag and the activity's cache
 * store.
 */
package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class MainCacheServiceConnection implements ServiceConnection {

	final Audio134946 audio;

	MainCacheServiceConnection(Audio134946 audio) {
		this.audio = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		audio.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
		audio.cacheBound = true;
		audio.cacheService.requestLoad("Audio134946_cache.dat");
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		audio.cacheBound = false;
		Audio134946.clearCacheStore(audio);
	}
}
