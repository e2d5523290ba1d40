/*
 * When the playback service binds, it is stored on the activity, and the seek bar and paused
 * indicator are refreshed. The playlists are then reconciled. A service playlist with the same
 * tracks replaces the activity's and goes to the adapter, and an empty service gets the activity's
 * playlist. A pending auto-play starts the first track, and the mode icons update on every
 * connect.
 */
package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AltPlaybackServiceConnection implements ServiceConnection
{
  final Audio134946 audio;

  AltPlaybackServiceConnection(Audio134946 audio)
  {
    this.audio = audio;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    this.audio.audioService = (AudioService)((ServiceBinder)service).getService();
    this.audio.serviceBound = true;
    this.audio.updateSeekBar();
    if (this.audio.audioService.getState() == PlaybackState.Paused)
    {
      Audio134946.showPausedIndicator(this.audio);
    }

    if ((this.audio.playlist != null) && (this.audio.audioService != null))
    {
      Playlist playlist = this.audio.audioService.getPlaylist();
      if ((playlist != null) && (playlist.size() != 0))
      {
        // A non-empty service playlist with different tracks changes nothing here, and the
        // activity keeps its own.
        if (this.audio.playlist.hasSameTracks(playlist))
        {
          this.audio.playlist = playlist;
          this.audio.audioService.updatePlaylist();

          this.audio.audioService.configure(Audio134946.debug);
          PlaylistAdapter adapter = (PlaylistAdapter)this.audio.getListAdapter();
          if (adapter != null)
          {
            adapter.setPlaylist(playlist);
          }

        }

      }
      else
      {
        // the service has no tracks yet, hand it the activity's playlist
        this.audio.audioService.setPlaylist(this.audio.playlist);
        this.audio.audioService.updatePlaylist();
   
        this.audio.audioService.configure(Audio134946.debug);
      }

      // Restore steps run only when autoPlayPending is set and a playlist exists.
      if (this.audio.autoPlayPending)
      {
        Audio134946.playFirstTrack(this.audio);

        Audio134946.clearAutoPlayPending(this.audio);
      }
    }

    // Runs even when the activity has no playlist.
    Audio134946.updateModeIcons(this.audio);
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    this.audio.serviceBound = false;
  }
}
