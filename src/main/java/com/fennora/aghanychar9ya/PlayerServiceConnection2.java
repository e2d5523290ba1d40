package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the activity to the playback service and reconciles the two playlists.
 */
final class PlayerServiceConnection2 implements ServiceConnection {
    final AudioActivity player;

    PlayerServiceConnection2(AudioActivity activity) {
        this.player = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // audioService must be set before the UI updates below, which read it.
        this.player.audioService = (AudioService) ((ServiceBinder) service).getService();
        this.player.serviceBound = true;
        this.player.updateSeekBar();
        AudioActivity.updateControls();
        if (this.player.audioService.getState() == PlaybackState.Paused) {
            AudioActivity.startPlaybackUi(this.player);
        }
        if (this.player.playlist != null && this.player.audioService != null) {
            Playlist servicePlaylist = this.player.audioService.getPlaylist();
            // When the service has no items, it takes over the activity's playlist.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                this.player.audioService.setPlaylist(this.player.playlist);
                this.player.audioService.refreshPlaylist();
                this.player.audioService.setCurrentIndex(AudioActivity.getCurrentIndex());
            } else if (this.player.playlist.hasSameItems(servicePlaylist)) {
                this.player.playlist = servicePlaylist;
                this.player.audioService.refreshPlaylist();
                this.player.audioService.setCurrentIndex(AudioActivity.getCurrentIndex());
                AudioActivity.getCurrentIndex();
                PlaylistAdapter adapter = (PlaylistAdapter) this.player.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            AudioActivity.getCurrentIndex();
            // A list refresh requested earlier is applied here, and the scroll position is
            // restored.
            if (this.player.listNeedsRefresh) {
                AudioActivity.reloadList(this.player);
                AudioActivity.restoreListPosition(this.player);
            }
        }
        AudioActivity.finishServiceSetup(this.player);
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        this.player.serviceBound = false;
    }
}
