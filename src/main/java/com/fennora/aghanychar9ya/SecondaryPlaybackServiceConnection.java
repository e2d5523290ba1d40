/*
 * Connects Audio134939 to the playback service. On connect it stores the service, marks it
 * connected, refreshes the player controls and starts timeBlinker if playback is paused. A
 * non-empty service playlist with the same tracks is adopted by the activity and its adapter. A
 * null or empty one is replaced by the activity's playlist. Either way the service is configured
 * with Audio134939.debug. Any pending autoplay then plays track 0 and clears the flag. Disconnect
 * clears serviceConnected.
 */
package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class SecondaryPlaybackServiceConnection implements ServiceConnection {

	Audio134939 audio;
	
	SecondaryPlaybackServiceConnection(Audio134939 audio) {
		super();
		this.audio = audio;
	}

	public void onServiceConnected(ComponentName className, IBinder service)
    {
        audio.audioService = (AudioService)((ServiceBinder)service).getService();
        audio.serviceConnected = true;
        audio.refreshPlayerControls();
        if (audio.audioService.getState() == PlaybackState.Paused) {
        	audio.timeBlinker.start();
        }
        if (audio.playlist != null && audio.audioService != null) {
        	Playlist servicePlaylist = audio.audioService.getPlaylist();
        	if (servicePlaylist != null && servicePlaylist.size() != 0) {
        		// A different non-empty service playlist leaves both sides unchanged and skips
        		// configure, but a pending autoplay still runs.
        		if (audio.playlist.hasSameTracks(servicePlaylist)) {
        			audio.playlist = servicePlaylist;
        			audio.audioService.updatePlaylist();
        			audio.audioService.configure(Audio134939.debug);
        			PlaylistAdapter adapter = (PlaylistAdapter)audio.getListAdapter();
        			if (adapter != null) {
        				adapter.setPlaylist(servicePlaylist);
        			}
	        	}
        	} else {
        		audio.audioService.setPlaylist(audio.playlist);
        		audio.audioService.updatePlaylist();
        		audio.audioService.configure(Audio134939.debug);
        	}
            if (audio.autoPlayPending) {
	        	audio.playTrack(0);
	        	audio.autoPlayPending = false;
	        }
        }
        // The indicators refresh on every connection, even when there is no playlist.
        audio.updateShuffleIndicator(audio.getPlaylistMode());
        audio.updateRepeatIndicator(audio.getRepeatMode());
    }

    public void onServiceDisconnected(ComponentName className)
    {
        audio.serviceConnected = false;
    }

}
