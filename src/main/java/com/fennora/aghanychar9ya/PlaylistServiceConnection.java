package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Service connection - PlaylistServiceConnection
final class PlaylistServiceConnection implements ServiceConnection {
    final Audio134939 activity;

    PlaylistServiceConnection(Audio134939 activity) {
        this.activity = activity;
    }

    /**
     * audioService and the connected flag are set before anything below reads them.
     */
    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        this.activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        this.activity.serviceConnected = true;

        this.activity.refreshPlayerControls();

        // The paused state gets its own UI restore on top of the general refresh.
        if (this.activity.audioService.getState() == PlaybackState.Paused) {
            // Restore paused state
            this.activity.timeBlinker.start();
        }

        // Sync playlist if needed
        if (this.activity.playlist != null && this.activity.audioService != null) {
            // An empty or null service list is seeded from the local playlist. Otherwise the
            // service list replaces the local one only when both hold the same tracks; a differing
            // list is left alone on both sides.
            Playlist serviceList = this.activity.audioService.getPlaylist();
            // If service list empty or null, set local playlist
            if (serviceList == null || serviceList.size() == 0) {
                this.activity.audioService.setPlaylist(this.activity.playlist);
                this.activity.audioService.updatePlaylist();
                this.activity.audioService.configure(Audio134939.debug);
            } else {
                // Check local playlist against service list
                if (this.activity.playlist.hasSameTracks(serviceList)) {
                    // Update local playlist from service
                    this.activity.playlist = serviceList;
                    this.activity.audioService.updatePlaylist();
                    this.activity.audioService.configure(Audio134939.debug);
                    // After the local list is adopted from the service, the adapter is pointed at
                    // that same list object.
                    PlaylistAdapter adapter = (PlaylistAdapter) this.activity.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(serviceList);
                    }
                }
            }
            // Play the first track if an auto-play is pending
            if (this.activity.autoPlayPending) {
                // playTrack(0) and the flag reset run back to back, and only when autoPlayPending is set.
                this.activity.playTrack(0);
                this.activity.autoPlayPending = false;
            }
        }
        // Runs whether or not the sync ran, for example when the local playlist is null.
        this.activity.updateShuffleIndicator(this.activity.getPlaylistMode());
        this.activity.updateRepeatIndicator(this.activity.getRepeatMode());
    }

    /**
     * Only the flag is cleared; audioService keeps its last reference.
     */
    @Override
    public final void onServiceDisconnected(ComponentName className) {
        this.activity.serviceConnected = false;
    }
}
