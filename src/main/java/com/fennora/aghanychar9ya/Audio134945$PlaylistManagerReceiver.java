/*
 * Applies the playlist manager's results to the audio activity. A loaded or expanded playlist is
 * taken from the manager's static current playlist and given the user's stored repeat mode and
 * play order. It is then synced to the audio service and shown in the list and the mode icons. A
 * failed load triggers an expansion, and an expansion error hides the refresh spinner. Only a
 * loaded playlist is saved back here.
 */
package com.fennora.aghanychar9ya;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio134945$PlaylistManagerReceiver extends BroadcastReceiver {
   final Audio134945 activity;
   public Audio134945$PlaylistManagerReceiver(Audio134945 activity){
       super();
       this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent)
   {
      String action = intent.getAction();
      if ("com.fennora.aghanychar9ya.Audio134945.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
      {
         // Computed before the activity's playlist is replaced, because it compares the service's
         // playlist with the old one; true when the service has none or is on the same playlist.
         boolean serviceFollowsList = this.activity.audioService != null && (this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist));
         // Modes come from preferences, so a loaded file cannot override the user's current
         // shuffle and repeat choices.
         RepeatMode repeatMode = this.activity.getRepeatMode();
         PlayOrder playOrder = this.activity.getPlaylistMode();
         Playlist target = Audio134945_PlaylistManager.getCurrentPlaylist();
         // With no current playlist at the manager nothing is changed.
         if (target != null)
         {
            this.activity.playlist = target;
            this.activity.playlist.setRepeatMode(repeatMode);
            this.activity.playlist.setPlayOrder(playOrder);
            this.activity.syncServicePlaylist(this.activity.playlist);
            this.activity.refreshListAdapter(this.activity.getListView());
            this.activity.updateShuffleIcon(this.activity.getPlaylistMode());
            this.activity.updateRepeatIcon(this.activity.getRepeatMode());
            this.activity.savePlaylist();
            // Only a service that was following this list is switched over, with updatePlaylist
            // called after setPlaylist.
            if (serviceFollowsList)
            {
               this.activity.audioService.setPlaylist(this.activity.playlist);
               this.activity.audioService.updatePlaylist();
            }
            this.activity.updateSeekBar();
            // After the seek bar refresh, a service paused on this playlist gets its time blinker
            // started again.
            if (this.activity.audioService != null && this.activity.isPlayingPlaylist() && this.activity.audioService.getState() == PlaybackState.Paused && this.activity.timeBlinker != null) 
            {
               this.activity.timeBlinker.start();
            }
         }
      } else if ("com.fennora.aghanychar9ya.Audio134945.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
      {
         // Nothing to do once the playlist has been saved.
      } else if ("com.fennora.aghanychar9ya.Audio134945.PlaylistManager.broadcast.ERROR".equals(action))
      {
         String statusString = intent.getStringExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.STATUS");
         if (statusString != null)
         {
            // Only ERROR_EXPANDING is acted on; valueOf throws if the status names no
            // PlaylistStatus constant.
            switch (PlaylistStatus.valueOf(statusString))
            {
               case ERROR_EXPANDING:
                  this.activity.hideRefreshProgress();
                  break;
               default:
                  break;
            }
         }
      } else if ("com.fennora.aghanychar9ya.Audio134945.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
      {
         // The saved playlist could not be loaded, so it is rebuilt from resources through
         // expandPlaylist.
         this.activity.expandPlaylist();
      } else if ("com.fennora.aghanychar9ya.Audio134945.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
      {
         boolean serviceFollowsList;
         if (this.activity.audioService == null) {serviceFollowsList = false;} else if ((this.activity.audioService.getPlaylist() == null) || (this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist)))  {serviceFollowsList = true;} else  {serviceFollowsList = false;}
         RepeatMode repeatMode = this.activity.getRepeatMode();
         PlayOrder playOrder = this.activity.getPlaylistMode();
         Playlist target = Audio134945_PlaylistManager.getCurrentPlaylist();
         if (target != null)
         {
            this.activity.playlist = target;
            this.activity.playlist.setRepeatMode(repeatMode);
            this.activity.playlist.setPlayOrder(playOrder);
            this.activity.syncServicePlaylist(this.activity.playlist);
            this.activity.refreshListAdapter(this.activity.getListView());
            this.activity.updateShuffleIcon(this.activity.getPlaylistMode());
            this.activity.updateRepeatIcon(this.activity.getRepeatMode());
            if (serviceFollowsList)
            {
               this.activity.audioService.setPlaylist(this.activity.playlist);
               this.activity.audioService.updatePlaylist();
            }
         }
         // The spinner started by expandPlaylist is hidden even when no playlist was produced.
         this.activity.hideRefreshProgress();
      }
   }
}
