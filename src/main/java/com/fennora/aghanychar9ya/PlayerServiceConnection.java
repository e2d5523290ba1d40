/*
 * Links the player screen to the playback service once it binds. It stores the service, marks it
 * bound and syncs the seek bar and paused indicator. It then settles which Playlist object both
 * sides share: an empty service playlist gets this screen's list, and a service list with the same
 * tracks replaces this screen's list and the adapter's list. A pending auto-play starts track 0
 * afterwards, and the shuffle and repeat indicators are refreshed last.
 */
package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection implements ServiceConnection {
    final Audio134934 player;

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {

        player.audioService = (AudioService)((ServiceBinder)service).getService();
        player.serviceBound = true;
        player.updateSeekBar();
        // The paused indicator starts only when the service is already paused at bind time and the
        // indicator exists.
        if(player.audioService.getState() == PlaybackState.Paused && player.pausedIndicator != null)
            player.pausedIndicator.start();
        if(player.playlist != null && player.audioService != null)
        {
            Playlist servicePlaylist = player.audioService.getPlaylist();
            if(servicePlaylist == null || servicePlaylist.size() == 0)
            {
                // the service has no tracks yet: hand it the playlist shown here
                player.audioService.setPlaylist(player.playlist);
                player.audioService.updatePlaylist();
                player.audioService.configure(Audio134934.sDebug);
            } else
            if(player.playlist.hasSameTracks(servicePlaylist))
            {
                // take over the playlist held by the service
                player.playlist = servicePlaylist;
                player.audioService.updatePlaylist();
                player.audioService.configure(Audio134934.sDebug);
                PlaylistAdapter playlistAdapter = (PlaylistAdapter)player.getListAdapter();
                if(playlistAdapter != null)
                    playlistAdapter.setPlaylist(servicePlaylist);
            }
            // The autoPlayPending steps run only once both a playlist and the service are present.
            if(player.autoPlayPending)
            {
                // The flag is cleared only after playTrack(0), so a bind with no playlist keeps
                // the request for a later bind.
                player.playTrack(0);
                player.autoPlayPending = false;
            }
        }
        // These run on every connect, even when the playlist is null.
        player.updateShuffleIndicator(player.getPlaylistMode());
        player.updateRepeatIndicator(player.getRepeatMode());
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // Only the flag is cleared; audioService keeps its last reference.
        player.serviceBound = false;
    }

    PlayerServiceConnection(Audio134934 player) {
        this.player = player;
    }
}
