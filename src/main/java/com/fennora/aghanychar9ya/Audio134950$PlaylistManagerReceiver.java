/*
 * Applies the playlist manager's results to the activity. A loaded or expanded playlist is taken
 * from the manager's static current playlist, given the repeat and shuffle modes stored in
 * preferences, synced to AudioService and shown in the list. A failed load starts an expansion,
 * and an expansion or an expansion error hides the refresh spinner. Loaded playlists are saved
 * again through savePlaylistFile, while expandPlaylist asks the manager to save after expanding.
 */
package com.fennora.aghanychar9ya;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio134950$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio134950 activity;
    
    public Audio134950$PlaylistManagerReceiver(Audio134950 theActivity) {
        super();
        activity = theActivity;
    }
    
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // Ends up true only when the service is bound and either has no playlist or already holds
        // the same playlist, so audioService is non-null wherever the flag is read as true.
        boolean playlistDataIsNewForPlayer = true;
        String action = intent.getAction();
        
        if ("com.fennora.aghanychar9ya.Audio134950.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            if ((activity.audioService == null)
                    || ((activity.audioService.getPlaylist() != null)
                            && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) {
                playlistDataIsNewForPlayer = false;
            }
            
            // The modes are read from preferences before the swap, so the loaded playlist takes
            // the stored modes.
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder shuffleMode = activity.getShuffleMode();
            Playlist savedPlaylist = Audio134950_PlaylistManager.getCurrentPlaylist();
            
            // A null playlist from the manager leaves the activity's playlist, list and service
            // untouched.
            if (savedPlaylist != null) {
                activity.playlist = savedPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(shuffleMode);
                activity.syncServicePlaylist(activity.playlist);
                activity.updateTrackList(activity.getListView());
                activity.updateModeIcons();
                activity.savePlaylistFile();
                
                if (playlistDataIsNewForPlayer) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.updatePlaylist();
                }
                
                activity.updatePlaybackUi();
                
                // updatePlaybackUi sets only the buttons and the seek bar, so a paused track of
                // this playlist gets its time blink here.
                if ((activity.audioService != null) && activity.isPlayingPlaylist()
                        && (activity.audioService.getState() == PlaybackState.Paused)) {
                    activity.startTimeBlink();
                }
            }
        } else if ("com.fennora.aghanychar9ya.Audio134950.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            // expandPlaylist starts the manager's EXPAND action and shows the refresh spinner.
            activity.expandPlaylist();
        } else if ("com.fennora.aghanychar9ya.Audio134950.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            if ((activity.audioService == null)
                    || ((activity.audioService.getPlaylist() != null)
                            && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) {
                playlistDataIsNewForPlayer = false;
            }
            
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder shuffleMode = activity.getShuffleMode();
            Playlist savedPlaylist = Audio134950_PlaylistManager.getCurrentPlaylist();
            
            if (savedPlaylist != null) {
                activity.playlist = savedPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(shuffleMode);
                activity.syncServicePlaylist(activity.playlist);
                activity.updateTrackList(activity.getListView());
                activity.updateModeIcons();
                
                if (playlistDataIsNewForPlayer) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.updatePlaylist();
                }
            }
            
            // The spinner is hidden even when no playlist came back.
            activity.hideRefreshSpinner();
        } else if ("com.fennora.aghanychar9ya.Audio134950.PlaylistManager.broadcast.ERROR".equals(action)) {
            String statusText = intent
                    .getStringExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.STATUS");
            
            if (statusText != null) {
                // The status extra must name a PlaylistStatus constant; only ERROR_EXPANDING has
                // an effect.
                PlaylistStatus status = PlaylistStatus.valueOf(statusText);
                
                switch (status) {
                    case ERROR_EXPANDING:
                        activity.hideRefreshSpinner();
                        break;
                    
                    default:
                        break;
                }
            }
        }
    }
}
