package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection2 implements ServiceConnection {

	final Audio134960 audio;

	CacheServiceConnection2(Audio134960 audio) {
		this.audio = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		audio.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
		audio.cacheServiceBound = true;
		// Each activity class loads its own cache file, named after the class.
		audio.cacheService.load("Audio134960_cache.dat");
		Audio134960.getDefaultPlayOrder();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		audio.cacheServiceBound = false;
		// Only the bound flag is cleared here; cacheService keeps its reference.
		audio.onCacheServiceLost();
		Audio134960.getDefaultPlayOrder();
	}
}
