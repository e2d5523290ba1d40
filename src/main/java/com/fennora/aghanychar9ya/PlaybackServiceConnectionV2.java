/*
 * Connects the second activity to the playback service. On connect it stores the service,
 * refreshes the seek bar and restarts the paused indicator if playback is paused. It then either
 * adopts the service's playlist when the tracks match or gives the service the activity's playlist
 * when the service has none, plays track 0 if auto-play is pending, and refreshes the shuffle and
 * repeat indicators. On disconnect only the bound flag is cleared.
 */
package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnectionV2 implements ServiceConnection
{
	final Audio134934	activity;
	
	PlaybackServiceConnectionV2(Audio134934 activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		this.activity.audioService = (AudioService)((ServiceBinder)service).getService();
		this.activity.serviceBound = true;
		this.activity.updateSeekBar();
		// The indicator starts only when the service is paused and the indicator exists.
		if (this.activity.audioService.getState() == PlaybackState.Paused && this.activity.pausedIndicator != null) this.activity.pausedIndicator.start();
		if (this.activity.playlist != null && this.activity.audioService != null)
		{
			final Playlist servicePlaylist = this.activity.audioService.getPlaylist();
			if (servicePlaylist != null && servicePlaylist.size() != 0)
			{
				// Tracks that differ from a non-empty service playlist leave both playlists
				// untouched.
				if (this.activity.playlist.hasSameTracks(servicePlaylist))
				{
					this.activity.playlist = servicePlaylist;
					this.activity.audioService.updatePlaylist();
					this.activity.audioService.configure(Audio134934.sDebug);
					final PlaylistAdapter adapter = (PlaylistAdapter)this.activity.getListAdapter();
					if (adapter != null) adapter.setPlaylist(servicePlaylist);
				}
			}
			else
			{
				this.activity.audioService.setPlaylist(this.activity.playlist);
				this.activity.audioService.updatePlaylist();
				this.activity.audioService.configure(Audio134934.sDebug);
			}
			if (this.activity.autoPlayPending)
			{
				// Starts the first track; the flag is reset so that a later reconnect does not
				// start it again.
				this.activity.playTrack(0);
				this.activity.autoPlayPending = false;
			}
		}
		// The indicators are refreshed on every connect, whether or not a playlist was adopted.
		this.activity.updateShuffleIndicator(this.activity.getPlaylistMode());
		this.activity.updateRepeatIndicator(this.activity.getRepeatMode());
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName className)
	{
		this.activity.serviceBound = false;
	}
}
