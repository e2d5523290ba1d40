/*
 * Connects Audio134950 to the playback service. On connect it stores the service, marks it bound,
 * refreshes the playback UI and starts the time blink if playback is paused. It then reconciles
 * playlists. A non-empty service playlist with the same tracks is adopted by the activity and its
 * adapter. A null or empty service playlist is replaced by the activity's. Any pending autoplay
 * then starts track 0. Disconnect only clears the bound flag.
 */
package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection2 implements ServiceConnection {

	Audio134950 audio;
	
	PlaybackServiceConnection2(Audio134950 audio) {
		super();
		this.audio = audio;
	}

	public void onServiceConnected(ComponentName name, IBinder binder)
    {
        audio.audioService = (AudioService)((ServiceBinder)binder).getService();
        audio.serviceBound = true;
        audio.updatePlaybackUi();
        if (audio.audioService.getState() == PlaybackState.Paused) {
        	audio.startTimeBlink();
        }
        if (audio.playlist != null && audio.audioService != null) {
        	Playlist servicePlaylist = audio.audioService.getPlaylist();
        	if (servicePlaylist != null && servicePlaylist.size() != 0) {
        		// If the service holds a different non-empty playlist, neither side changes, but a
        		// pending autoplay still runs.
        		if (audio.playlist.hasSameTracks(servicePlaylist)) {
        			audio.playlist = servicePlaylist;
        			audio.audioService.updatePlaylist();
        			audio.audioService.configure(Audio134950.debugFlag);
        			PlaylistAdapter listAdapter = (PlaylistAdapter)audio.getListAdapter();
        			if (listAdapter != null) {
        				listAdapter.setPlaylist(servicePlaylist);
        			}
	        	}
        	} else {
        		audio.audioService.setPlaylist(audio.playlist);
        		audio.audioService.updatePlaylist();
        		audio.audioService.configure(Audio134950.debugFlag);
        	}
            if (audio.autoPlayPending) {
	        	audio.playTrack(0);
	        	audio.autoPlayPending = false;
	        }
        }
        // The mode icons refresh on every connection, even when there is no playlist.
        audio.updateModeIcons();
    }

    public void onServiceDisconnected(ComponentName name)
    {
        audio.serviceBound = false;
    }

}
