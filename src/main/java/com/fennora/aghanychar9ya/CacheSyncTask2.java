package com.fennora.aghanychar9ya;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass that reconciles the cache service's states with the playlist and the current
 * playback. It returns true when any state changed, so the list redraws.
 */
final class CacheSyncTask2 extends AsyncTask {

	Audio134935 audio;

	protected Object doInBackground(Object[] params)
    {
		boolean requestUpdate = false;
        if (audio.playlist != null && audio.cacheService != null) {
            boolean keepCached = CacheSettings.isKeepCached();
            boolean cleanStale = CacheSettings.isDeleteStale();
            if (audio.audioService != null)
            {
                boolean samePlaylist = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
                // When the service is playing another playlist, items are compared with an empty
                // item, so none of them counts as the playback item.
                AudioItem playbackItem = samePlaylist ? audio.audioService.getCurrentItem() : AudioItem.empty();
                int size = audio.playlist.size();
                // isCancelled is checked on every item, so a cancel stops the pass midway.
                for (int i = 0; i < size && !isCancelled(); i++)
                {
                    AudioItem item = audio.playlist.get(i);
                    if (item != null)
                    {
                        String key = item.getKey();
                        boolean playbackItemMatch = item.isSameAs(playbackItem);
                        if (audio.cacheService.isTracked(key))
                        {
                            CacheItem trackedItem = audio.cacheService.getItem(key);
                            // A kept item stops being playable when keep-cached is off or the
                            // track has no associated file.
                            if (trackedItem.isKept() && (!keepCached || !audio.isTrackAssociatedWithFile(key)) ) {
                                audio.cacheService.setPlayable(key, false);
                                requestUpdate = true;
                            }
                            CacheState cacheStatus = trackedItem.getState();
                            // With stale cleanup on, a queued remote item whose cache is not ready
                            // gets a download request.
                            if (cleanStale && cacheStatus == CacheState.QUEUED)
                            {
                            	if (item.isRemote()) {
                                    if (!item.getCacheInfo().isReady()) {
                                        audio.cacheService.download(item.getKey(), false, false);
                                    }
                                }
                            } else
                            if ((cacheStatus == CacheState.PLAYING || cacheStatus == CacheState.STREAMING)
                            		&& (!samePlaylist || !playbackItemMatch)) {
                                // A PLAYING or STREAMING mark on any item other than the current
                                // playback item is reset to STOPPED.
                                audio.cacheService.setStatus(key, CacheState.STOPPED);
                                requestUpdate = true;
                            }
                        }
                        // Only the current playback item takes its state from live playback:
                        // STREAMING, PLAYING or PAUSED. In any other playback state its status is
                        // left unchanged.
                        if (samePlaylist)
                        {
                            if (playbackItemMatch)
                            {
                                if (audio.audioService.isPlaying())
                                {
                                    if (audio.audioService.isStreaming()) {
                                        audio.cacheService.setStatus(key, CacheState.STREAMING);
                                        requestUpdate = true;
                                    } else
                                    {
                                        audio.cacheService.setStatus(key, CacheState.PLAYING);
                                        requestUpdate = true;
                                    }
                                } else
                                if (audio.audioService.isPaused()) {
                                    audio.cacheService.setStatus(key, CacheState.PAUSED);
                                    requestUpdate = true;
                                }
                            }
                        }
                    }
                }

            } else
            {
                // Without a playback service, only the kept flag is reconciled.
                int size = audio.playlist.size();
                for (int i = 0; i < size && !isCancelled(); i++)
                {
                    AudioItem item = audio.playlist.get(i);
                    if (item != null)
                    {
                        String key = item.getKey();
                        if (audio.cacheService.isTracked(key))
                        {
                            CacheItem trackedItem = audio.cacheService.getItem(key);
                            if (trackedItem.isKept() && (!keepCached || !audio.isTrackAssociatedWithFile(key)) ) {
                                audio.cacheService.setPlayable(key, false);
                                requestUpdate = true;
                            }
                        }
                    }
                }
            }
        } else
        if (audio.playlist != null) {
            AudioCacheService service = audio.cacheService;
        }
        return new Boolean(requestUpdate);

    }

    protected void onPostExecute(Object obj)
    {    	
        Boolean result = (Boolean) obj;
        // A cancelled task never refreshes the adapter, even if the pass made changes.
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
