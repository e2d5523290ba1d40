/*
 * Hooks the activity to the playback service when it connects. It stores the service, marks it
 * bound, refreshes the seek bar and paused indicator, and then reconciles playlists. If the
 * service already holds a non-empty playlist with the same tracks, the activity and its adapter
 * adopt the service's copy. An empty or missing service playlist is replaced by the activity's.
 * Mode icons are updated last.
 */
package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class MainPlaybackServiceConnection implements ServiceConnection {

	final Audio134946 audio;

	MainPlaybackServiceConnection(Audio134946 audio) {
		this.audio = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		audio.audioService = (AudioService) ((ServiceBinder) binder).getService();
		audio.serviceBound = true;
		audio.updateSeekBar();
		if (audio.audioService.getState() == PlaybackState.Paused) {
			Audio134946.showPausedIndicator(audio);
		}

		if (audio.playlist != null && audio.audioService != null) {
			Playlist playlist = audio.audioService.getPlaylist();
			if (playlist != null && playlist.size() != 0) {
				// If the service has a non-empty playlist with different tracks, neither side's
				// playlist is changed.
				if (audio.playlist.hasSameTracks(playlist)) {
					audio.playlist = playlist;
					audio.audioService.updatePlaylist();
					audio.audioService.configure(Audio134946.debug);
					PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(playlist);
					}
				}
			} else {
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.updatePlaylist();
				audio.audioService.configure(Audio134946.debug);
			}

			// autoPlayPending is only acted on when the activity has a playlist.
			if (audio.autoPlayPending) {
				Audio134946.playFirstTrack(audio);
				Audio134946.clearAutoPlayPending(audio);
			}
		}

		Audio134946.updateModeIcons(audio);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		audio.serviceBound = false;
	}
}
