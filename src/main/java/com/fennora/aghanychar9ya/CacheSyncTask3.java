package com.fennora.aghanychar9ya;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Cache sync task
final class CacheSyncTask3 extends AsyncTask {
    // Owning activity
    Audio134939 activity;


    /**
     * Runs off the UI thread. It walks the playlist and brings each tracked cache entry's playable
     * flag and state into line with the playback service. It returns true only if something was
     * written, so onPostExecute knows whether to refresh the list.
     */
    @Override
    protected final Object doInBackground(Object params[]) {
      // Stays false when the playlist or the cache service is null, so onPostExecute then does
      // nothing.
      boolean changed = false;

      // Check if playlist and cache service available
      if (!(this.activity.playlist == null || this.activity.audioCacheService == null)) {
          // Both settings are read once per run, so every track in this pass sees the same values.
          boolean keepFiles = CacheSettings.isKeepFilesEnabled();
          boolean autoDownload = CacheSettings.isAutoDownloadEnabled();

          // If audio service available, get current track info for playback state check
          boolean isCurrentTrackInPlaylist = false;
          AudioItem currentTrack = null;
          if (this.activity.audioService != null) {
              // A track here can be the current one only when the service is playing this same
              // playlist; otherwise an empty item stands in for comparison.
              isCurrentTrackInPlaylist = this.activity.playlist.isSamePlaylist(this.activity.audioService.getPlaylist());
              if (isCurrentTrackInPlaylist)
              // Get current track object
                  currentTrack = this.activity.audioService.getCurrentItem();
              else
              // Create empty audio item if not in playlist
                  currentTrack = AudioItem.empty();

              // Get playlist size for iteration
              int playlistSize = this.activity.playlist.size();

              // Loop through playlist, checking each track
              for (int i = 0; i < playlistSize && !this.isCancelled(); i++) {
                  // isCancelled is checked before each index, so a cancel stops the walk between
                  // tracks. Null items are skipped.
                  AudioItem trackObj = this.activity.playlist.getItem(i);
                  if (trackObj != null) {
                      // Get track URL for cache key
                      String trackUrl = trackObj.getUri();

                      // Check if track is current playing one
                      boolean isCurrentTrack = trackObj.isSameTrack(currentTrack);

                      // If track in cache, check playable status and handle cache state
                      if (this.activity.audioCacheService.isTracked(trackUrl)) {
                          // The playable flag is cleared unless keep-files is on and the URL is
                          // still in use; with keepFiles false, every playable entry is cleared.
                          CacheItem cacheItem = this.activity.audioCacheService.getItem(trackUrl);
                          // Mark as not playable unless files are kept and the track is still in use
                          if (cacheItem.isPlayable() && !(keepFiles && this.activity.isCached(trackUrl))) {
                              // Starting a download below does not set changed, so the list is not
                              // refreshed for it.
                              this.activity.audioCacheService.setPlayable(trackUrl, false);
                              changed = true;
                          }

                          // Get current cache state
                          CacheState cacheState = cacheItem.getState();
                          // If queued and auto download enabled
                          if (autoDownload && cacheState == CacheState.QUEUED) {
                              // Download cacheable tracks that are not live streams
                              if (trackObj.isCacheable() &&
                                      !(trackObj.getType().isLiveStream())) {
                                  // Initiate download if conditions met
                                  this.activity.audioCacheService.download(trackObj.getUri(), false, false);
                              }
                          } else {
                              // If playing/streaming state but not current track
                              if ((cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) &&
                                      (!isCurrentTrackInPlaylist || !isCurrentTrack)) {
                                  // Reset to stopped
                                  this.activity.audioCacheService.setStatus(trackUrl, CacheState.STOPPED);
                                  // QUEUED entries under auto-download never reach this check.
                                  // Only a PLAYING or STREAMING entry that is not the current
                                  // track is stopped.
                                  changed = true;
                              }
                          }
                      }

                      // Handle current track playback state
                      if (isCurrentTrackInPlaylist && isCurrentTrack) {
                          // If currently playing
                          if (this.activity.audioService.isPlaying()) {
                              // If streaming, update cache state
                              if (this.activity.audioService.isStreaming()) {
                                  // Set to streaming state
                                  this.activity.audioCacheService.setStatus(trackUrl, CacheState.STREAMING);
                                  // The current track's state is written on every pass, even when
                                  // it is unchanged, so changed is true whenever that track is
                                  // playing or paused.
                                  changed = true;
                              } else {
                                  // Set to playing state
                                  this.activity.audioCacheService.setStatus(trackUrl, CacheState.PLAYING);
                                  changed = true;
                              }
                          } else if (this.activity.audioService.isPaused()) {
                              // If paused, update to paused cache state
                              this.activity.audioCacheService.setStatus(trackUrl, CacheState.PAUSED);
                              // A current track that is neither playing nor paused keeps its cache
                              // state and does not set changed.
                              changed = true;
                          }
                      }
                  }
              }
          }
          else
          {
              // No audio service, still check cache items
              int playlistSize = this.activity.playlist.size();
              // Without the playback service, only the playable flag is reconciled; playback
              // states and queued downloads are left as they are.
              for (int i = 0; i < playlistSize && !this.isCancelled(); i++) {
                  AudioItem trackObj = this.activity.playlist.getItem(i);
                  if (trackObj != null) {
                      String trackUrl = trackObj.getUri();

                      // If track in cache, check playable status
                      if (this.activity.audioCacheService.isTracked(trackUrl)) {
                          CacheItem cacheItem = this.activity.audioCacheService.getItem(trackUrl);
                          // Mark as not playable unless files are kept and the track is still in use
                          if (cacheItem.isPlayable() && !(keepFiles && this.activity.isCached(trackUrl))) {
                              this.activity.audioCacheService.setPlayable(trackUrl, false);
                              changed = true;
                          }
                      }
                  }
              }
          }
      }

      // Return update status
      return changed;
    }

    /**
     * Runs on the UI thread. result is always the Boolean from doInBackground. Nothing happens
     * when the task was cancelled or nothing changed, and a null adapter is tolerated.
     */
    @Override
    protected final void onPostExecute(Object result) {
        // Check update flag
        boolean changed = ((Boolean) result).booleanValue();
        // Update UI if changes made and not cancelled
        if (!this.isCancelled() && changed) {
            // Get adapter for notification
            BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
            // Notify dataset changed if adapter exists
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * No cleanup is done on cancel. Updates already written by a partial run stay in place.
     */
    @Override
    protected final void onCancelled() {
    }
}
