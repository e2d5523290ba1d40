/*
 * Handles the playlist manager's broadcasts for the list activity. A loaded or expanded playlist
 * is taken from the manager's static current-playlist slot and replaces the activity's playlist.
 * It receives the repeat and shuffle modes from preferences, is synced to the player service and
 * redrawn. A failed load triggers an expansion. A finished expansion, or an expansion error, hides
 * the refresh progress.
 */
package com.fennora.aghanychar9ya;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio134934$PlaylistManagerReceiver extends BroadcastReceiver {

    final Audio134934 activity;
    
    public Audio134934$PlaylistManagerReceiver(Audio134934 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.fennora.aghanychar9ya.Audio134934.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // The PlaylistManager has indicated that the current playlist was loaded and is
            // available for playback.
            boolean samePlaylist = activity.audioService != null
                && (activity.audioService.getPlaylist() == null 
                    || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            // samePlaylist was judged against the playlist in use before this broadcast, and a
            // service holding no playlist counts as the same. The modes are read from preferences
            // so that the loaded list keeps the user's choices.
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playlistMode = activity.getPlaylistMode();
            Playlist loadedPlaylist = Audio134934_PlaylistManager.getCurrentPlaylist();
            if (loadedPlaylist != null) {
                activity.playlist = loadedPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playlistMode);
                // syncServicePlaylist may already hand the list to the service. The setPlaylist
                // call below repeats that only when the service held the old playlist or none.
                activity.syncServicePlaylist(activity.playlist);
                activity.refreshList(activity.getListView());
                activity.updateShuffleIndicator(activity.getPlaylistMode());
                activity.updateRepeatIndicator(activity.getRepeatMode());
                // Only a loaded playlist is saved back from here, because the expand request
                // itself asks the manager to save after expanding.
                activity.savePlaylist();
                if (samePlaylist) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.updatePlaylist();
                }
                activity.updateSeekBar();
                // When the service is paused on this playlist, the paused blink restarts so the
                // reloaded list shows the paused state.
                if (activity.audioService != null 
                        && activity.isPlayingCurrentPlaylist()
                        && activity.audioService.getState() == PlaybackState.Paused) {
                    if (activity.pausedIndicator != null) {
                        activity.pausedIndicator.start();
                    }
                }
            }
        } else if("com.fennora.aghanychar9ya.Audio134934.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // When loading fails, the activity asks the manager to expand the playlist instead.
            // Refresh progress then shows until an expanded or error broadcast arrives.
            activity.expandPlaylist();            
        } else if("com.fennora.aghanychar9ya.Audio134934.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // The PlaylistManager has indicated that the current playlist was expanded.
            boolean samePlaylist = activity.audioService != null
                && (activity.audioService.getPlaylist() == null 
                    || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playlistMode = activity.getPlaylistMode();
            Playlist loadedPlaylist = Audio134934_PlaylistManager.getCurrentPlaylist();
            if (loadedPlaylist != null) {
                activity.playlist = loadedPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playlistMode);
                activity.syncServicePlaylist(activity.playlist);
                activity.refreshList(activity.getListView());
                activity.updateShuffleIndicator(activity.getPlaylistMode());
                activity.updateRepeatIndicator(activity.getRepeatMode());
                if (samePlaylist) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.updatePlaylist();
                }
            }
            // Progress is hidden even when the slot held no playlist, so the spinner does not stay
            // on after an expansion broadcast.
            activity.hideRefreshProgress();
        } else if("com.fennora.aghanychar9ya.Audio134934.PlaylistManager.broadcast.ERROR".equals(action)) {
            final String status = intent.getStringExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.STATUS");
            if (status != null) {
                // The STATUS extra must name a PlaylistStatus constant or valueOf throws. Only
                // ERROR_EXPANDING has an effect, and a missing extra is ignored.
                PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
                switch (playlistStatus) {
                case ERROR_EXPANDING:
                    activity.hideRefreshProgress();
                    break;
                default:
                    break;
                }
            }                
        }
    }

}
