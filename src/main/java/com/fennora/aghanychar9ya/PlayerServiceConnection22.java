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

    PlayerServiceConnection22(Audio134950 player) {
        this.player = player;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder must be a ServiceBinder wrapping an AudioService; anything else throws
        // ClassCastException here.
        this.player.audioService = (AudioService) ((ServiceBinder) binder).getService();
        this.player.serviceBound = true;
        this.player.updatePlaybackUi();
        // A service found paused on connect starts the time blink before the playlists are
        // reconciled.
        if (this.player.audioService.getState() == PlaybackState.Paused) {
            this.player.startTimeBlink();
        }
        if (this.player.playlist != null && this.player.audioService != null) {
            Playlist playlist = this.player.audioService.getPlaylist();
            // An absent or empty service playlist takes the player's list. Otherwise, if
            // hasSameTracks reports the same tracks, the player adopts the service's list and the
            // adapter is repointed.
            if (playlist == null || playlist.size() == 0) {
                this.player.audioService.setPlaylist(this.player.playlist);
                this.player.audioService.updatePlaylist();
                this.player.audioService.configure(Audio134950.debugFlag);
            } else if (this.player.playlist.hasSameTracks(playlist)) {
                this.player.playlist = playlist;
                this.player.audioService.updatePlaylist();
                this.player.audioService.configure(Audio134950.debugFlag);
                PlaylistAdapter listAdapter = (PlaylistAdapter) this.player.getListAdapter();
                if (listAdapter != null) {
                    listAdapter.setPlaylist(playlist);
                }
            }
            if (this.player.autoPlayPending) {
                this.player.playTrack(0);
                this.player.autoPlayPending = false;
            }
        }
        this.player.updateModeIcons();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the bound flag is cleared; audioService keeps its last reference.
        this.player.serviceBound = false;
    }
}
