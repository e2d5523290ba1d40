package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds this activity to the playback service and reconciles the activity's playlist with the one
 * the service already holds.
 */
final class PlaybackServiceConnectionV2 implements ServiceConnection
{
	final Audio134933	activity;
	
	PlaybackServiceConnectionV2(Audio134933 activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		// Expects a ServiceBinder that wraps an AudioService; any other binder throws
		// ClassCastException here.
		this.activity.audioService = (AudioService)((ServiceBinder)service).getService();
		this.activity.serviceBound = true;
		this.activity.onAudioServiceBound();
		Audio134933.access$4000();
		if (this.activity.audioService.getState() == PlaybackState.Paused) Audio134933.access$6800(this.activity);
		if (this.activity.playlist != null && this.activity.audioService != null)
		{
			final Playlist servicePlaylist = this.activity.audioService.getPlaylist();
			// An empty or missing service playlist takes the activity's list. A non-empty one is
			// adopted only if it has the same tracks; otherwise both are left alone.
			if (servicePlaylist != null && servicePlaylist.getCount() != 0)
			{
				if (this.activity.playlist.hasSameTracks(servicePlaylist))
				{
					// Sharing the service's instance keeps the adapter and the service on one list
					// object.
					this.activity.playlist = servicePlaylist;
					this.activity.audioService.syncPlaylist();
					this.activity.audioService.setLooping(Audio134933.access$4800());
					Audio134933.access$4800();
					final PlaylistAdapter adapter = (PlaylistAdapter)this.activity.getListAdapter();
					if (adapter != null) adapter.setPlaylist(servicePlaylist);
				}
			}
			else
			{
				this.activity.audioService.setPlaylist(this.activity.playlist);
				this.activity.audioService.syncPlaylist();
				this.activity.audioService.setLooping(Audio134933.access$4800());
			}
			Audio134933.access$4800();
			if (this.activity.shouldUnbind)
			{
				Audio134933.access$7600(this.activity);
				Audio134933.access$7700(this.activity);
			}
		}
		Audio134933.access$7100(this.activity);
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName className)
	{
		this.activity.serviceBound = false;
	}
}
