/*
 * Brings the cache service's per-track records into line with the playlist and, when a player
 * service is bound, with its current playback. doInBackground walks every playlist item and
 * returns whether any record changed. onPostExecute then refreshes the list adapter unless the
 * task was cancelled. The audio field has no constructor here, so it must be assigned before
 * execute.
 */
package com.fennora.aghanychar9ya;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask2 extends AsyncTask {

	Audio134950 audio;

	protected Object doInBackground(Object[] params)
    {
		// Becomes true on any setPlayable or setStatus call. It is the only result returned.
		boolean requestUpdate = false;
        // Without a playlist or a cache service, nothing is checked and the result is false.
        if (audio.playlist != null && audio.audioCacheService != null) {
            boolean keepCached = CacheSettings.isKeepFilesEnabled();
            boolean autoDownload = CacheSettings.isAutoDownloadEnabled();
            if (audio.audioService != null)
            {
                // Playback state only counts when the service plays this same playlist; otherwise
                // an empty item stands in for the current track.
                boolean samePlaylist = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
                AudioItem playbackItem = samePlaylist ? audio.audioService.getCurrentItem() : AudioItem.empty();
                int size = audio.playlist.size();
                // Cancellation is checked before each item, so a cancelled pass stops partway.
                for (int i = 0; i < size && !isCancelled(); i++)
                {
                    AudioItem item = audio.playlist.getItem(i);
                    if (item != null)
                    {
                        String key = item.getUri();
                        boolean playbackItemMatch = item.isSameTrack(playbackItem);
                        if (audio.audioCacheService.isTracked(key))
                        {
                            CacheItem trackedItem = audio.audioCacheService.getItem(key);
                            // A playable record is demoted when keep-files is off or the track is
                            // not cached locally. Example: keepCached true and isTrackCached true
                            // leave it playable; if either is false, setPlayable(false) runs.
                            if (trackedItem.isPlayable() && (!keepCached || !audio.isTrackCached(key)) ) {
                                audio.audioCacheService.setPlayable(key, false);
                                requestUpdate = true;
                            }
                            CacheState cacheStatus = trackedItem.getState();
                            // With auto-download on, a queued remote item whose cache is not ready
                            // gets a download request.
                            if (autoDownload && cacheStatus == CacheState.QUEUED)
                            {
                            	if (item.isCacheable()) {
                                    if (!audio.audioCacheService.isCached(key)) {
                                        audio.audioCacheService.download(key, false, false);
                                    }
                                }
                            } else
                            if ((cacheStatus == CacheState.PLAYING || cacheStatus == CacheState.STREAMING)
                            		&& (!samePlaylist || !playbackItemMatch)) {
                                audio.audioCacheService.setStatus(key, CacheState.STOPPED);
                                requestUpdate = true;
                            }
                        }
                        // The current track's status is then set from the service: STREAMING or
                        // PLAYING while playing, PAUSED when paused. A stopped player leaves it
                        // alone. This runs whether or not the cache service tracks the key.
                        if (samePlaylist)
                        {
                            if (playbackItemMatch)
                            {
                                if (audio.audioService.isPlaying())
                                {
                                    if (audio.audioService.isStreaming()) {
                                        audio.audioCacheService.setStatus(key, CacheState.STREAMING);
                                        requestUpdate = true;
                                    } else
                                    {
                                        audio.audioCacheService.setStatus(key, CacheState.PLAYING);
                                        requestUpdate = true;
                                    }
                                } else
                                if (audio.audioService.isPaused()) {
                                    audio.audioCacheService.setStatus(key, CacheState.PAUSED);
                                    requestUpdate = true;
                                }
                            }
                        }
                    }
                }

            } else
            {
                // With no player service, only the playable demotion applies.
                int size = audio.playlist.size();
                for (int i = 0; i < size && !isCancelled(); i++)
                {
                    AudioItem item = audio.playlist.getItem(i);
                    if (item != null)
                    {
                        String key = item.getUri();
                        if (audio.audioCacheService.isTracked(key))
                        {
                            CacheItem trackedItem = audio.audioCacheService.getItem(key);
                            if (trackedItem.isPlayable() && (!keepCached || !audio.isTrackCached(key)) ) {
                                audio.audioCacheService.setPlayable(key, false);
                                requestUpdate = true;
                            }
                        }
                    }
                }
            }
        }
        return new Boolean(requestUpdate);

    }

    protected void onPostExecute(Object taskResult)
    {    	
        Boolean result = (Boolean) taskResult;
        // A cancelled pass never refreshes the list. A missing adapter is also skipped.
        if (!isCancelled() && result)
        {
            BaseAdapter adapter = (BaseAdapter)audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    protected void onCancelled()
    {
    }

}
