package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {

	final Audio134955 audio;

	CacheServiceConnection(Audio134955 audio) {
		this.audio = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		audio.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
		audio.cacheServiceBound = true;
		// Each activity class loads its own cache file, named after the class.
		audio.cacheService.load("Audio134955_cache.dat");
		Audio134955.getDefaultPlayOrder();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		audio.cacheServiceBound = false;
		// Only the bound flag is cleared here; cacheService keeps its reference.
		audio.onCacheServiceLost();
		Audio134955.getDefaultPlayOrder();
	}
}
