/*
 * Applies PlaylistManager results to the Audio134946 screen. A loaded or expanded playlist
 * replaces the activity's playlist, takes the stored repeat and shuffle modes, is synchronized
 * with the audio service and shown. After a load it is also saved and the seek bar refreshed;
 * after an expansion the spinner is hidden. A failed load starts an expansion, and an expansion
 * error hides the spinner.
 */
package com.fennora.aghanychar9ya;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio134946$PlaylistManagerReceiver extends BroadcastReceiver {

    final Audio134946 activity;

    public Audio134946$PlaylistManagerReceiver(Audio134946 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
    	RepeatMode repeatMode;
    	PlayOrder playOrder;
		final String action = intent.getAction();
		boolean updateService;
		Playlist managedPlaylist;
		
		if ("com.fennora.aghanychar9ya.Audio134946.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Computed before the playlist is replaced: true when the service has no playlist or
			// holds the same playlist as the activity's old one.
			updateService = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
    		// The stored modes override whatever the managed playlist carries.
    		repeatMode = activity.getRepeatMode();
    		playOrder = activity.getPlaylistMode();
			managedPlaylist = Audio134946_PlaylistManager.getCurrentPlaylist();
			if (managedPlaylist != null) {
				activity.playlist = managedPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);
				
				Audio134946.synchronizePlaylists(activity, activity.playlist);
				Audio134946.showList(activity, activity.getListView());
				Audio134946.updateModeIcons(activity);
				activity.savePlaylist();
				if (updateService) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.updatePlaylist();
				}

				activity.updateSeekBar();
				// A service paused on this playlist restarts the blinking paused indicator.
				if (activity.audioService != null && activity.isPlayingThisPlaylist() && activity.audioService.getState() == PlaybackState.Paused)
				{
					Audio134946.showPausedIndicator(activity);
				}
			}
		}
		else if ("com.fennora.aghanychar9ya.Audio134946.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
    		// The expansion reports back as PLAYLIST_EXPANDED or ERROR on this receiver.
    		activity.expandPlaylist();
		}
		else if ("com.fennora.aghanychar9ya.Audio134946.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
		}
		else if ("com.fennora.aghanychar9ya.Audio134946.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			updateService = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
    		repeatMode = activity.getRepeatMode();
    		playOrder = activity.getPlaylistMode();
			managedPlaylist = Audio134946_PlaylistManager.getCurrentPlaylist();
			if (managedPlaylist != null) {
				activity.playlist = managedPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);
				
				Audio134946.synchronizePlaylists(activity, activity.playlist);
				Audio134946.showList(activity, activity.getListView());
				Audio134946.updateModeIcons(activity);
				if (updateService) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.updatePlaylist();
				}
			}
			// Runs even when no managed playlist is available.
			activity.hideProgress();
		}
		else if ("com.fennora.aghanychar9ya.Audio134946.PlaylistManager.broadcast.ERROR".equals(action)) {
			String value = intent.getStringExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.STATUS");
			if (value != null) {
				// valueOf throws for an unknown status name; only ERROR_EXPANDING causes any
				// action.
				PlaylistStatus status = PlaylistStatus.valueOf(value);
				switch (status) {
					case ERROR_EXPANDING:
						activity.hideProgress();
						break;
					default:
						break;
				}
			}
		}
	}
}
