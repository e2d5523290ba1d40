package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the playback service and reconciles playlists. A matching non-empty service playlist
 * replaces the activity's, a null or empty one receives the activity's, and a non-matching one is
 * left alone.
 */
final class AltPlaybackServiceConnection implements ServiceConnection
{
  final Audio137119 audio;

  AltPlaybackServiceConnection(Audio137119 audio137119)
  {
    this.audio = audio137119;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    // The binder must be a ServiceBinder holding an AudioService. Anything else throws
    // ClassCastException.
    this.audio.audioService = (AudioService)((ServiceBinder)service).getService();
    this.audio.audioServiceBound = true;
    this.audio.onAudioServiceConnected();
    Audio137119.access$4000();
    if (this.audio.audioService.getState() == PlaybackState.Paused)
    {
      Audio137119.access$6800(this.audio);
    }

    if ((this.audio.playlist != null) && (this.audio.audioService != null))
    {
      Playlist playlist = this.audio.audioService.getPlaylist();
      if ((playlist != null) && (playlist.size() != 0))
      {
        if (this.audio.playlist.matches(playlist))
        {
          // Adopting the service's instance keeps the activity, the service and the adapter on one
          // playlist object.
          this.audio.playlist = playlist;
          this.audio.audioService.notifyPlaylistChanged();

          AudioService audioService = this.audio.audioService;
          audioService.configure(Audio137119.access$4800());

          Audio137119.access$4800();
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
        this.audio.audioService.notifyPlaylistChanged();
   
        AudioService audioService = this.audio.audioService;
        audioService.configure(Audio137119.access$4800());
      }

      Audio137119.access$4800();

      // Restore steps run only when pendingRestore is set and a playlist exists.
      if (this.audio.pendingRestore)
      {
        Audio137119.access$7600(this.audio);

        Audio137119.access$7700(this.audio);
      }
    }

    Audio137119.access$7100(this.audio);
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    // Only the bound flag is cleared. The audioService reference stays set.
    this.audio.audioServiceBound = false;
  }
}
