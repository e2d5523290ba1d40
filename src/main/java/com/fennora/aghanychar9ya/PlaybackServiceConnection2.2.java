package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection2 implements ServiceConnection {

	final Audio134960 audio;

	PlaybackServiceConnection2(Audio134960 audio) {
		this.audio = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		audio.audioService = (AudioService) ((ServiceBinder) binder).getService();
		audio.audioServiceBound = true;
		audio.onAudioServiceConnected();
		audio.updateProgress();
		if (audio.audioService.getState() == PlayerState.Paused) {
			audio.showPaused();
		}

		if (audio.playlist != null && audio.audioService != null) {
			Playlist playlist = audio.audioService.getPlaylist();
			if (playlist != null && playlist.size() != 0) {
				// The service's non-empty playlist wins only when ours can be replaced by it;
				// otherwise each side keeps its own.
				if (audio.playlist.canBeReplacedBy(playlist)) {
					audio.playlist = playlist;
					audio.audioService.refresh();
					audio.audioService.setPlayOrder(Audio134960.getDefaultPlayOrder());
					Audio134960.getDefaultPlayOrder();
					PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(playlist);
					}
				}
			} else {
				// A service with no playlist, or an empty one, is handed the activity's playlist.
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.refresh();
				audio.audioService.setPlayOrder(Audio134960.getDefaultPlayOrder());
			}

			Audio134960.getDefaultPlayOrder();
			// autoPlay is only acted on when the activity has a playlist.
			if (audio.autoPlay) {
				audio.startAutoPlay();
				audio.resetAutoPlay();
			}
		}

		// Status updates start even when the activity has no playlist.
		audio.startStatusUpdate();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// Only the flag is cleared; audioService still holds the old reference.
		audio.audioServiceBound = false;
	}
}
