/*
 * Connects the activity to the playback service when it binds. It stores the service, refreshes
 * the seek bar and the paused indicator, reconciles the activity's playlist with the service's,
 * starts a pending auto-play and updates the mode icons. On disconnect only the bound flag is
 * cleared.
 */
package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection implements ServiceConnection
{
	final Audio134946	activity;
	
	PlaybackServiceConnection(Audio134946 activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		this.activity.audioService = (AudioService)((ServiceBinder)service).getService();
		this.activity.serviceBound = true;
		this.activity.updateSeekBar();
		if (this.activity.audioService.getState() == PlaybackState.Paused) Audio134946.showPausedIndicator(this.activity);
		// Without a playlist the reconciliation and the pending auto-play are both skipped; the
		// mode icons are still updated.
		if (this.activity.playlist != null && this.activity.audioService != null)
		{
			final Playlist servicePlaylist = this.activity.audioService.getPlaylist();
			// With a non-empty service playlist, the activity adopts the service's playlist object
			// and repoints the adapter only if it holds the same tracks; if the tracks differ,
			// nothing is swapped or configured.
			if (servicePlaylist != null && servicePlaylist.size() != 0)
			{
				if (this.activity.playlist.hasSameTracks(servicePlaylist))
				{
					this.activity.playlist = servicePlaylist;
					this.activity.audioService.updatePlaylist();
					this.activity.audioService.configure(Audio134946.debug);
					final PlaylistAdapter adapter = (PlaylistAdapter)this.activity.getListAdapter();
					if (adapter != null) adapter.setPlaylist(servicePlaylist);
				}
			}
			else
			{
				// An empty or missing service playlist is replaced by the activity's own playlist,
				// which is then pushed to the service and configured.
				this.activity.audioService.setPlaylist(this.activity.playlist);
				this.activity.audioService.updatePlaylist();
				this.activity.audioService.configure(Audio134946.debug);
			}
			// Auto-play runs only after reconciliation, and the pending flag is cleared right
			// after it starts.
			if (this.activity.autoPlayPending)
			{
				Audio134946.playFirstTrack(this.activity);
				Audio134946.clearAutoPlayPending(this.activity);
			}
		}
		Audio134946.updateModeIcons(this.activity);
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName className)
	{
		this.activity.serviceBound = false;
	}
}
