/*
 * Brings the cache service's per-track flags in line with the playlist and the playback state,
 * then refreshes the list if anything was written. doInBackground walks the playlist index by
 * index and stops early on cancel. For each tracked URI it may clear the playable flag, start a
 * queued download, and correct PLAYING, STREAMING or PAUSED status against the service's current
 * track. With no audio service, only the playable flag is checked. The Boolean result says whether
 * any flag was written, and onPostExecute notifies the adapter only in that case.
 */
package com.fennora.aghanychar9ya;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class AltCacheRefreshTask extends AsyncTask {

    protected final Object doInBackground(Object[] params) {
        boolean listChanged = false;
        if (player.playlist != null && player.audioCacheService != null) {
            // Both settings are read once per run, so a change made while the loop runs takes
            // effect on the next execution.
            boolean keepFiles = CacheSettings.isKeepFilesEnabled();
            boolean autoDownload = CacheSettings.isAutoDownloadEnabled();
            if (player.audioService != null) {
                // When this playlist is not the one the service plays, no entry gets a PLAYING,
                // STREAMING or PAUSED status, because the checks at 46 and 52 both test
                // isCurrentPlaylist first.
                boolean isCurrentPlaylist = player.playlist.isSamePlaylist(player.audioService.getPlaylist());
                AudioItem currentTrack;
                int index;
                if (isCurrentPlaylist)
                    currentTrack = player.audioService.getCurrentItem();
                else
                    currentTrack = AudioItem.empty();
                index = 0;
                int length = player.playlist.size();

                // The length is read once at 23, and cancellation is checked before each item, so
                // a cancel stops the walk before the next entry is read.
                while (index < length && !isCancelled()) {
                    AudioItem listItem = player.playlist.getItem(index);
                    // Null entries are skipped, but index still advances at 68.
                    if (listItem != null) {
                        String resource = listItem.getUri();
                        boolean isCurrentTrack = listItem.isSameTrack(currentTrack);
                        if (player.audioCacheService.isTracked(resource)) {
                            CacheItem cacheItem = player.audioCacheService.getItem(resource);
                            if (cacheItem.isPlayable()) {
                                // cached copies are dropped unless files are kept
                                if (!keepFiles || !player.isCached(resource)) {
                                    player.audioCacheService.setPlayable(resource, false);
                                    listChanged = true;
                                }
                            }
                            // The state comes from the cacheItem fetched before setPlayable, so
                            // clearing the playable flag does not change which branch runs.
                            CacheState state = cacheItem.getState();
                            // Queued entries are downloaded only when auto-download is on and the
                            // track is cacheable and not a live stream. This never sets listChanged.
                            if (autoDownload && state == CacheState.QUEUED) {
                                if (listItem.isCacheable() && !listItem.getType().isLiveStream())
                                    player.audioCacheService.download(listItem.getUri(), false, false);
                            } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                                // For example, an entry left PLAYING by an earlier track in the
                                // current playlist is not the current track, so it is set to
                                // STOPPED and listChanged becomes true.
                                if (!isCurrentPlaylist || !isCurrentTrack) {
                                    player.audioCacheService.setStatus(resource, CacheState.STOPPED);
                                    listChanged = true;
                                }
                            }
                        }
                        // This runs whether or not isTracked returned true, so the current track's
                        // status is written even for a URI the cache does not track.
                        if (isCurrentPlaylist && isCurrentTrack) {
                            // If the service is neither playing nor paused, the current track's
                            // status is left as it is.
                            if (player.audioService.isPlaying()) {
                                if (player.audioService.isStreaming()) {
                                    player.audioCacheService.setStatus(resource, CacheState.STREAMING);
                                    listChanged = true;
                                } else {
                                    player.audioCacheService.setStatus(resource, CacheState.PLAYING);
                                    listChanged = true;
                                }
                            } else
                            if (player.audioService.isPaused()) {
                                player.audioCacheService.setStatus(resource, CacheState.PAUSED);
                                listChanged = true;
                            }
                        }
                    }
                    index++;
                }
            } else {
                // Without a bound audio service, only the playable flag is reconciled; no
                // downloads start and no status is written.
                int index = 0;
                int playlistLength = player.playlist.size();
                do {
                    if (index >= playlistLength || isCancelled())
                        break;
                    AudioItem listItem = player.playlist.getItem(index);
                    if (listItem != null) {
                        String resource = listItem.getUri();
                        // Because && short-circuits, getItem is called only for URIs that
                        // isTracked accepted.
                        if (player.audioCacheService.isTracked(resource) && player.audioCacheService.getItem(resource).isPlayable() && (!keepFiles || !player.isCached(resource))) {
                            player.audioCacheService.setPlayable(resource, false);
                            listChanged = true;
                        }
                    }
                    index++;
                } while (true);
            }
            return new Boolean(listChanged);
        }
        // A missing playlist or cache service does no work and yields false, so onPostExecute does
        // not notify the adapter.
        return new Boolean(listChanged);
    }

    protected final void onCancelled() {
    }

    protected final void onPostExecute(Object result) {
        boolean listChanged = ((Boolean) result).booleanValue();
        // The adapter is refreshed only for a run that wrote at least one flag and was not
        // cancelled.
        if (!isCancelled() && listChanged) {
            BaseAdapter playlistAdapter = (BaseAdapter) player.getListAdapter();
            if (playlistAdapter != null)
                playlistAdapter.notifyDataSetChanged();
        }
    }

    AltCacheRefreshTask() {
    }

    /**
     * This must be assigned before execute; the no-argument constructor leaves it null, and
     * doInBackground dereferences it right away.
     */
    Audio134934 player;
}
