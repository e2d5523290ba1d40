package com.fennora.aghanychar9ya;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass that aligns cache flags and states of every playlist item with the playback
 * service. It returns whether anything changed, so the list redraws only when needed.
 */
final class MainCacheRefreshTask extends AsyncTask<Object, Object, Object>
{
  Audio134946 audio;

  @Override
  protected final Object doInBackground(Object[] params)
  {
    boolean update;
    // Without both a playlist and a cache service nothing is touched, and the result is false.
    if ((this.audio.playlist != null) && (this.audio.cacheService != null))
    {
      boolean keepFavoritesCached = CacheSettings.isKeepFilesEnabled();
      boolean keepPodcastsQueued = CacheSettings.isAutoDownloadEnabled();
      AudioItem task;
      if (this.audio.audioService != null)
      {
        boolean queueContainsAudio = this.audio.playlist.isSamePlaylist(this.audio.audioService.getPlaylist());
        AudioItem currentTask;
        // The service's current item counts as selected only when both sides hold the same
        // playlist. Otherwise AudioItem.empty() is compared instead.
        if (queueContainsAudio)
          currentTask = this.audio.audioService.getCurrentItem();
        else
          currentTask = AudioItem.empty();

        int taskCount = this.audio.playlist.size();

        update = false;
        // Checking isCancelled on every pass lets a cancel stop the loop early. Null entries are
        // skipped.
        for (int i = 0; (i < taskCount) && (!isCancelled()); i++)
        {
          task = this.audio.playlist.getItem(i);
          if (task == null)
            continue;
          String audioUrl = task.getUri();
          boolean selectedForPlayback = task.isSameTrack(currentTask);
          if (this.audio.cacheService.isTracked(audioUrl))
          {
            CacheItem activeAudio = this.audio.cacheService.getItem(audioUrl);
            if (activeAudio.isPlayable())
            {
              // A cached item loses its cached flag unless favorites are kept and isCached
              // returns true for its URL.
              boolean removeCachedAudio = !keepFavoritesCached;
              if ((removeCachedAudio) || (!Audio134946.isCached(this.audio, audioUrl)))
              {
                this.audio.cacheService.setPlayable(audioUrl, false);
                update = true;
              }
            }
            CacheState purgeQueuedAudio = activeAudio.getState();

            // With auto-download on, a queued cacheable item not cached yet is downloaded. This
            // branch never sets update.
            if ((keepPodcastsQueued)
                    && (purgeQueuedAudio == CacheState.QUEUED))
            {
              if ((task.isCacheable())
                      && (!this.audio.cacheService.isCached(audioUrl)))
                this.audio.cacheService.download(audioUrl, false, false);
            }
            else if (((purgeQueuedAudio == CacheState.PLAYING)
                    || (purgeQueuedAudio == CacheState.STREAMING))
                    && ((!queueContainsAudio) || (!selectedForPlayback)))
            {
              // An item still marked PLAYING or STREAMING that is not the selected item of a
              // shared playlist is reset to STOPPED.
              this.audio.cacheService.setStatus(audioUrl, CacheState.STOPPED);
              update = true;
            }
          }

          // Only the selected item takes its state from the service. If the service is neither
          // playing nor paused, that state is left unchanged.
          if ((!queueContainsAudio) || (!selectedForPlayback))
            continue;
          if (this.audio.audioService.isPlaying())
          {
            if (this.audio.audioService.isStreaming())
            {
              this.audio.cacheService.setStatus(audioUrl, CacheState.STREAMING);
              update = true;
            }
            else
            {
              this.audio.cacheService.setStatus(audioUrl, CacheState.PLAYING);
              update = true;
            }
          }
          else if (this.audio.audioService.isPaused())
          {
            this.audio.cacheService.setStatus(audioUrl, CacheState.PAUSED);
            update = true;
          }
        }
      }
      else
      {
        // Without an audio service no states change. Only cached flags are cleared, by the same
        // favorites rule.
        int taskCount = this.audio.playlist.size();
        update = false;
        for (int i = 0; (i < taskCount) && (!isCancelled()); i++)
        {
          AudioItem currentTask = this.audio.playlist.getItem(i);
          if (currentTask != null)
          {
            String audioUrl = currentTask.getUri();
            if ((this.audio.cacheService.isTracked(audioUrl))
                    && (this.audio.cacheService.getItem(audioUrl).isPlayable())
                    && ((!keepFavoritesCached) || (!Audio134946.isCached(this.audio, audioUrl))))
            {
              this.audio.cacheService.setPlayable(audioUrl, false);
              update = true;
            }
          }
        }
      }
    }
    else
    {
      update = false;
    }

    return new Boolean(update);
  }

  @Override
  protected final void onCancelled()
  {
  }

  @Override
  protected final void onPostExecute(Object obj)
  {
    Boolean update = (Boolean)obj;

    // The adapter is notified only when the task was not cancelled and something changed.
    if ((!isCancelled()) && (update))
    {
      BaseAdapter adapter = (BaseAdapter)this.audio.getListAdapter();
      if (adapter != null)
      {
        adapter.notifyDataSetChanged();
      }
    }
  }
}
