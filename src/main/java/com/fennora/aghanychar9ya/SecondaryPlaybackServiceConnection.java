package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class SecondaryPlaybackServiceConnection implements ServiceConnection {

	Audio134937 audio;
	
	SecondaryPlaybackServiceConnection(Audio134937 audio) {
		super();
		this.audio = audio;
	}

	/**
	 * On bind, the service's playlist is synced with the activity's: a non-empty, compatible
	 * service playlist replaces the activity's own, and a missing or empty one receives the
	 * activity's. A non-empty but incompatible one is left as it is.
	 */
	public void onServiceConnected(ComponentName classname, IBinder ibinder)
    {
        audio.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        audio.serviceBound = true;
        audio.updateControls();
        Audio134937.getLogTag();
        if (audio.audioService.getPlaybackState() == PlaybackState.Paused) {
        	audio.onPlaybackPaused();
        }
        if (audio.playlist != null && audio.audioService != null) {
        	Playlist playlistService = audio.audioService.getPlaylist();
        	if (playlistService != null && playlistService.size() != 0) {
        		if (audio.playlist.isCompatible(playlistService)) {
        			audio.playlist = playlistService;
        			audio.audioService.refresh();
        			audio.audioService.setCurrentIndex(Audio134937.getCurrentScreen());
        			Audio134937.getCurrentScreen();
        			PlaylistAdapter listadapter = (PlaylistAdapter)audio.getListAdapter();
        			if (listadapter != null) {
        				listadapter.setPlaylist(playlistService);
        			}
	        	}
        	} else {
        		audio.audioService.setPlaylist(audio.playlist);
        		audio.audioService.refresh();
        		audio.audioService.setCurrentIndex(Audio134937.getCurrentScreen());
        	}
            Audio134937.getCurrentScreen();
            // The pending restore runs only after the playlist sync, and is cleared so it runs
            // once.
            if (audio.restorePending) {
	        	audio.applyPendingRestore();
	        	audio.clearPendingRestore();
	        }
        }
        // The load thread starts on every connection, even when there is no playlist.
        audio.startLoadThread();
    }

    /**
     * Only the flag is cleared; the audioService reference stays set.
     */
    public void onServiceDisconnected(ComponentName componentname)
    {
        audio.serviceBound = false;
    }

}
