/*
 * Walks the activity's playlist on a background thread, brings each entry tracked by the cache
 * service in line with playback, and reports whether anything changed. When the playback service
 * is bound, cache states are also taken from it: the current track of the playlist the service is
 * playing shows as streaming, playing or paused, and other rows left at playing or streaming are
 * stopped. onPostExecute then refreshes the adapter on the UI thread, but only when the walk
 * reported a change and the task was not cancelled.
 */
package com.fennora.aghanychar9ya;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask2 extends AsyncTask {
    /**
     * Must be set before execute, because doInBackground uses it without a null check.
     */
    Audio134945 player;

    CacheRefreshTask2() {
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean changed = false;
        // Without a playlist or a cache service there is nothing to compare, so the task reports
        // no change and the adapter is left alone.
        if (this.player.playlist == null || this.player.audioCacheService == null) {
            return new Boolean(false);
        }
        // Both settings are read once per run, so a change made during the walk takes effect on
        // the next run.
        boolean keepFiles = CacheSettings.isKeepFilesEnabled();
        boolean autoDownload = CacheSettings.isAutoDownloadEnabled();
        int i;
        AudioItem item;
        String url;
        boolean isCurrentTrack;
        CacheItem cacheItem;
        CacheState state;
        if (this.player.audioService != null) {
            boolean isPlayingThisPlaylist = this.player.playlist.isSamePlaylist(this.player.audioService.getPlaylist());
            // When the activity shows a different playlist than the service, an empty item stands
            // in for the current track. isPlayingThisPlaylist is false then, so no row counts as
            // current.
            AudioItem currentTrack = isPlayingThisPlaylist ? this.player.audioService.getCurrentItem() : AudioItem.empty();
            int count = this.player.playlist.size();
            // isCancelled is checked before each row; rows already updated stay updated when a
            // cancel ends the loop early.
            for (i = 0; i < count && !isCancelled(); i++) {
                item = this.player.playlist.getItem(i);
                if (item != null) {
                    url = item.getUri();
                    isCurrentTrack = item.isSameTrack(currentTrack);
                    if (this.player.audioCacheService.isTracked(url)) {
                        cacheItem = this.player.audioCacheService.getItem(url);
                        // The cached flag is cleared unless keepFiles is set and the track is
                        // still in use.
                        if (cacheItem.isPlayable() && (!keepFiles || !this.player.isCachedFile(url))) {
                            this.player.audioCacheService.setPlayable(url, false);
                            changed = true;
                        }
                        state = cacheItem.getState();
                        // With autoDownload, queued items that are cacheable and not live streams
                        // are downloaded. This branch does not mark the list changed.
                        if (autoDownload && state == CacheState.QUEUED) {
                            if (item.isCacheable() && !item.getType().isLiveStream()) {
                                this.player.audioCacheService.download(item.getUri(), false, false);
                            }
                        } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!isPlayingThisPlaylist || !isCurrentTrack)) {
                            // For example, if row 2 is still PLAYING but the service is now on row
                            // 5 of this playlist, row 2 is set to STOPPED.
                            this.player.audioCacheService.setStatus(url, CacheState.STOPPED);
                            changed = true;
                        }
                    }
                    // Only the service's current track in this same playlist takes its state from
                    // the service: playing while streaming gives STREAMING, playing otherwise
                    // gives PLAYING, paused gives PAUSED, and any other state leaves the row
                    // unchanged. This step runs whether or not the URL is tracked.
                    if (isPlayingThisPlaylist && isCurrentTrack) {
                        if (this.player.audioService.isPlaying()) {
                            if (this.player.audioService.isStreaming()) {
                                this.player.audioCacheService.setStatus(url, CacheState.STREAMING);
                                changed = true;
                            } else {
                                this.player.audioCacheService.setStatus(url, CacheState.PLAYING);
                                changed = true;
                            }
                        } else if (this.player.audioService.isPaused()) {
                            this.player.audioCacheService.setStatus(url, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
            }
        } else {
            // With no playback service bound, only the playable flags are checked; cache states
            // are left unchanged.
            int count = this.player.playlist.size();
            for (i = 0; i < count && !isCancelled(); i++) {
                item = this.player.playlist.getItem(i);
                if (item != null) {
                    url = item.getUri();
                    if (this.player.audioCacheService.isTracked(url)) {
                        cacheItem = this.player.audioCacheService.getItem(url);
                        if (cacheItem.isPlayable() && (!keepFiles || !this.player.isCachedFile(url))) {
                            this.player.audioCacheService.setPlayable(url, false);
                            changed = true;
                        }
                    }
                }
            }
        }
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        boolean listChanged = ((Boolean) result).booleanValue();
        if (!isCancelled() && listChanged) {
            BaseAdapter adapter = (BaseAdapter) this.player.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
