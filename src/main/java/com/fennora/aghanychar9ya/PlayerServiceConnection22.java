package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the player to AudioService and reconciles the player's playlist with the one the service
 * already holds.
 */
final class PlayerServiceConnection22 implements ServiceConnection {
    final Audio134950 player;

    PlayerServiceConnection22(Audio134950 audio) {
        player = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder must be a ServiceBinder wrapping an AudioService; anything else throws
        // ClassCastException here.
        this.player.audioService = (AudioService) ((ServiceBinder) binder).getService();
        this.player.serviceBound = true;
        this.player.updatePlaybackUi();
        Audio134950.syncPlaybackState();
        // A service found paused on connect is resumed before the playlists are reconciled.
        if (this.player.audioService.getPlaybackState() == PlaybackState.Paused) {
            Audio134950.resumeFromPause(this.player);
        }
        if (this.player.playlist != null && this.player.audioService != null) {
            Playlist playlist = this.player.audioService.getPlaylist();
            // An absent or empty service playlist takes the player's list. Otherwise, if
            // hasChanged reports a difference, the player adopts the service's list and the
            // adapter is repointed.
            if (playlist == null || playlist.size() == 0) {
                this.player.audioService.setPlaylist(this.player.playlist);
                this.player.audioService.refreshPlaylist();
                this.player.audioService.setPlayMode(Audio134950.getStoredPlayMode());
            } else if (this.player.playlist.hasChanged(playlist)) {
                this.player.playlist = playlist;
                this.player.audioService.refreshPlaylist();
                this.player.audioService.setPlayMode(Audio134950.getStoredPlayMode());
                Audio134950.getStoredPlayMode();
                PlaylistAdapter listAdapter = (PlaylistAdapter) this.player.getListAdapter();
                if (listAdapter != null) {
                    listAdapter.setPlaylist(playlist);
                }
            }
            Audio134950.getStoredPlayMode();
            if (this.player.needsPlaylistRefresh) {
                Audio134950.restoreListPosition(this.player);
                Audio134950.refreshCacheState(this.player);
            }
        }
        Audio134950.onPlaybackServiceReady(this.player);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the bound flag is cleared; audioService keeps its last reference.
        this.player.serviceBound = false;
    }
}
