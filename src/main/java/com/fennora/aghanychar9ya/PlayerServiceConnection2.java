/*
 * Handles binding to the playback service. On connect it stores the service, refreshes the seek
 * bar, starts the time blinker if playback is paused, reconciles the activity's playlist with the
 * service's, and updates the shuffle and repeat icons. On disconnect it only clears serviceBound.
 */
package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection2 implements ServiceConnection {
    final Audio134945 player;

    PlayerServiceConnection2(Audio134945 activity) {
        this.player = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        this.player.audioService = (AudioService) ((ServiceBinder) service).getService();
        this.player.serviceBound = true;
        this.player.updateSeekBar();
        if (this.player.audioService.getState() == PlaybackState.Paused) {
            if (this.player.timeBlinker != null) {
                this.player.timeBlinker.start();
            }
        }
        if (this.player.playlist != null && this.player.audioService != null) {
            Playlist servicePlaylist = this.player.audioService.getPlaylist();
            // A service with no tracks takes the activity's playlist. A service that already holds
            // the same tracks keeps its own instance, which the activity and adapter then adopt,
            // so both share one object. A service holding different tracks is left untouched.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                this.player.audioService.setPlaylist(this.player.playlist);
                this.player.audioService.updatePlaylist();
                this.player.audioService.configure(Audio134945.debug);
            } else if (this.player.playlist.hasSameTracks(servicePlaylist)) {
                this.player.playlist = servicePlaylist;
                this.player.audioService.updatePlaylist();
                this.player.audioService.configure(Audio134945.debug);
                PlaylistAdapter adapter = (PlaylistAdapter) this.player.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            // A pending auto-play plays the first track here, once.
            if (this.player.autoPlayPending) {
                this.player.playTrackAt(0);
                this.player.autoPlayPending = false;
            }
        }
        // The icons are refreshed even when no playlist was reconciled.
        this.player.updateShuffleIcon(this.player.getPlaylistMode());
        this.player.updateRepeatIcon(this.player.getRepeatMode());
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        this.player.serviceBound = false;
    }
}
