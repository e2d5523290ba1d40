/*
 * Connects the other player activity to the playback service. It stores the service, sets bound
 * and refreshes the seek bar, and it starts the refresher if playback is paused. It then syncs
 * playlists and, if auto-play is pending, plays track 0. On disconnect only bound is cleared, and
 * audioService stays set.
 */
package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnectionAlt implements ServiceConnection {

	final Audio134955 audio;

	PlaybackServiceConnectionAlt(Audio134955 audio) {
		this.audio = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		audio.audioService = (AudioService) ((ServiceBinder) binder).getService();
		audio.bound = true;
		audio.updateSeekBar();
		if (audio.audioService.getState() == PlaybackState.Paused) {
			if (audio.refresher != null) {
				audio.refresher.start();
			}
		}

		if (audio.playlist != null && audio.audioService != null) {
			Playlist playlist = audio.audioService.getPlaylist();
			if (playlist != null && playlist.size() != 0) {
				// A non-empty service playlist with other tracks stays in the service and is not
				// shown here. When the tracks match, the activity takes the service's instance, so
				// both hold one object.
				if (audio.playlist.hasSameTracks(playlist)) {
					audio.playlist = playlist;
					audio.audioService.updatePlaylist();
					audio.audioService.configure(Audio134955.debugFlag);
					PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(playlist);
					}
				}
			} else {
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.updatePlaylist();
				audio.audioService.configure(Audio134955.debugFlag);
			}

			// autoPlayPending is only acted on when the activity has a playlist.
			if (audio.autoPlayPending) {
				audio.playTrack(0);
				audio.autoPlayPending = false;
			}
		}

		// The indicators are refreshed even when the activity has no playlist.
		audio.updateShuffleIndicator(audio.getPlaylistMode());
		audio.updateRepeatIndicator(audio.getRepeatMode());
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		audio.bound = false;
	}
}
