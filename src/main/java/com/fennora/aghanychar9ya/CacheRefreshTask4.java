/*
 * Walks the player's playlist on a background thread and brings each tracked cache entry in line
 * with the cache settings and the playback service. If any entry changed, it then refreshes the
 * list on the UI thread. doInBackground returns a Boolean that onPostExecute unboxes. The player
 * field must be assigned before execute, because both methods dereference it. Cancelling stops the
 * walk between items and also skips the refresh.
 */
package com.fennora.aghanychar9ya;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask4 extends AsyncTask {
    /**
     * Assigned by the caller after construction. It is read on the background thread and again on
     * the UI thread.
     */
    Audio134950 player;

    CacheRefreshTask4() {
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Becomes true after any setPlayable or setStatus call, and is returned as the task's
        // result.
        boolean changed;
        // Without a playlist or a cache service there is nothing to reconcile, so the result is
        // false.
        if (this.player.playlist != null && this.player.audioCacheService != null) {
            boolean cacheEnabled = CacheSettings.isKeepFilesEnabled();
            boolean autoDownload = CacheSettings.isAutoDownloadEnabled();
            if (this.player.audioService != null) {
                // isCurrentItem is only ever used together with samePlaylist, so it matters only
                // when the service holds this same playlist.
                boolean samePlaylist = this.player.playlist.isSamePlaylist(this.player.audioService.getPlaylist());
                AudioItem activeItem = samePlaylist ? this.player.audioService.getCurrentItem() : AudioItem.empty();
                int count = this.player.playlist.size();
                changed = false;
                // Checking isCancelled on each pass lets cancel(true) end the walk between items.
                for (int index = 0; index < count && !isCancelled(); index++) {
                    AudioItem item = this.player.playlist.getItem(index);
                    if (item != null) {
                        String key = item.getUri();
                        boolean isCurrentItem = item.isSameTrack(activeItem);
                        if (this.player.audioCacheService.isTracked(key)) {
                            CacheItem cacheItem = this.player.audioCacheService.getItem(key);
                            // A complete entry is made unplayable unless caching is enabled and
                            // the track is cached.
                            if (cacheItem.isPlayable() && !(cacheEnabled && this.player.isTrackCached(key))) {
                                this.player.audioCacheService.setPlayable(key, false);
                                changed = true;
                            }
                            CacheState state = cacheItem.getState();
                            // With auto download on, a queued entry starts downloading if the item
                            // is cacheable and the service does not already report it cached.
                            if (autoDownload && state == CacheState.QUEUED) {
                                if (item.isCacheable() && !this.player.audioCacheService.isCached(key)) {
                                    this.player.audioCacheService.download(key, false, false);
                                }
                            } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!samePlaylist || !isCurrentItem)) {
                                // An entry left marked PLAYING or STREAMING that is not the
                                // service's current track is reset to STOPPED.
                                this.player.audioCacheService.setStatus(key, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // Mirror the service's current playback state on the active track
                        if (samePlaylist && isCurrentItem) {
                            // This block does not depend on isTracked, so the current item's key
                            // gets a status whether or not it was tracked. Playing is checked
                            // before paused; with neither true, the status is left unchanged.
                            if (this.player.audioService.isPlaying()) {
                                if (this.player.audioService.isStreaming()) {
                                    this.player.audioCacheService.setStatus(key, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    this.player.audioCacheService.setStatus(key, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (this.player.audioService.isPaused()) {
                                this.player.audioCacheService.setStatus(key, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // Without the playback service, only the playable flag is reconciled; statuses and
                // downloads are left alone.
                int count = this.player.playlist.size();
                changed = false;
                for (int index = 0; index < count && !isCancelled(); index++) {
                    AudioItem item = this.player.playlist.getItem(index);
                    if (item != null) {
                        String key = item.getUri();
                        if (this.player.audioCacheService.isTracked(key) && this.player.audioCacheService.getItem(key).isPlayable() && !(cacheEnabled && this.player.isTrackCached(key))) {
                            this.player.audioCacheService.setPlayable(key, false);
                            changed = true;
                        }
                    }
                }
            }
        } else {
            changed = false;
        }
        // The result is boxed because the untyped AsyncTask passes results as Object.
        return new Boolean(changed);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean wasChanged = (Boolean) result;
        // Both a cancelled run and a run with no changes skip the redraw.
        if (!isCancelled() && wasChanged.booleanValue()) {
            // The cast requires the list adapter to be a BaseAdapter, whose notifyDataSetChanged
            // makes the list redraw its rows.
            BaseAdapter adapter = (BaseAdapter) this.player.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
