package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Stores the bound playback service on the Audio134934 player and, once connected, syncs the
 * playlist either way.
 */
final class PlayerServiceConnection implements ServiceConnection {
    final Audio134934 player;

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {

        // The binder must be a ServiceBinder whose service is an AudioService; any other binder
        // throws ClassCastException.
        player.audioService = (AudioService)((ServiceBinder)service).getService();
        player.serviceBound = true;
        player.updateSeekBar();
        Audio134934.access$4000();
        if(player.audioService.getState() == PlaybackState.Paused)
            Audio134934.access$6800(player);
        if(player.playlist != null && player.audioService != null)
        {
            Playlist servicePlaylist = player.audioService.getPlaylist();
            if(servicePlaylist == null || servicePlaylist.size() == 0)
            {
                // the service has no tracks yet: hand it the playlist shown here
                player.audioService.setPlaylist(player.playlist);
                player.audioService.onPlaylistChanged();
                AudioService audioService1 = player.audioService;
                boolean useShuffle = Audio134934.access$4800();
                audioService1.setShuffle(useShuffle);
            } else
            if(player.playlist.shouldSyncFrom(servicePlaylist))
            {
                // take over the playlist held by the service
                player.playlist = servicePlaylist;
                player.audioService.onPlaylistChanged();
                AudioService audioService1 = player.audioService;
                boolean useShuffle = Audio134934.access$4800();
                audioService1.setShuffle(useShuffle);
                Audio134934.access$4800();
                PlaylistAdapter playlistAdapter = (PlaylistAdapter)player.getListAdapter();
                if(playlistAdapter != null)
                    playlistAdapter.setPlaylist(servicePlaylist);
            }
            Audio134934.access$4800();
            // The pendingRefresh steps run only once both a playlist and the service are present.
            if(player.pendingRefresh)
            {
                Audio134934.access$7600(player);
                Audio134934.access$7700(player);
            }
        }
        Audio134934.access$7100(player);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        // This only clears serviceBound; audioService keeps its last value.
        player.serviceBound = false;
    }

    PlayerServiceConnection(Audio134934 audio134934) {
        player = audio134934;
    }
}
