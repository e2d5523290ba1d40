package com.fennora.aghanychar9ya;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass that aligns cache flags and states of every playlist item with the playback
 * service. It returns whether anything changed, so the list redraws only when needed.
 */
final class MainCacheRefreshTask extends AsyncTask<Object, Object, Object>
{
  Audio134960 audio;

  @SuppressWarnings("unused")
  @Override
  protected final Object doInBackground(Object[] params)
  {
    boolean update;
    // Without both a playlist and a cache service nothing is touched, and the result is false.
    if ((this.audio.playlist != null) && (this.audio.cacheService != null))
    {
      boolean keepFavoritesCached = CacheSettings.keepFavoritesCached();
      boolean keepPodcastsQueued = CacheSettings.keepPodcastsQueued();
      AudioItem task;
      if (this.audio.audioService != null)
      {
        boolean queueContainsAudio = this.audio.playlist.isSame(this.audio.audioService.getPlaylist());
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
          task = this.audio.playlist.get(i);
          if (task == null)
            continue;
          String audioUrl = task.getUrl();
          boolean selectedForPlayback = task.sameAs(currentTask);
          if (this.audio.cacheService.contains(audioUrl))
          {
            CacheItem activeAudio = this.audio.cacheService.getItem(audioUrl);
            if (activeAudio.isCached())
            {
              // A cached item loses its cached flag unless favorites are kept and access$3400
              // returns true for its URL.
              boolean removeCachedAudio = !keepFavoritesCached;
              if ((removeCachedAudio) || (!Audio134960.access$3400(this.audio, audioUrl)))
              {
                this.audio.cacheService.setCached(audioUrl, false);
                update = true;
              }
            }
            CacheState purgeQueuedAudio = activeAudio.getState();

            // With queue keeping on, a queued podcast without auto-download is cancelled. This
            // branch never sets update.
            if ((keepPodcastsQueued)
                    && (purgeQueuedAudio == CacheState.QUEUED))
            {
              if ((task.isPodcast())
                      && (!task.getPodcast().isAutoDownload()))
                this.audio.cacheService.cancelQueued(task.getUrl(), false, false);
            }
            else if (((purgeQueuedAudio == CacheState.PLAYING)
                    || (purgeQueuedAudio == CacheState.STREAMING))
                    && ((!queueContainsAudio) || (!selectedForPlayback)))
            {
              // An item still marked PLAYING or STREAMING that is not the selected item of a
              // shared playlist is reset to STOPPED.
              this.audio.cacheService.setState(audioUrl, CacheState.STOPPED);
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
              this.audio.cacheService.setState(audioUrl, CacheState.STREAMING);
              update = true;
            }
            else
            {
              this.audio.cacheService.setState(audioUrl, CacheState.PLAYING);
              update = true;
            }
          }
          else if (this.audio.audioService.isPaused())
          {
            this.audio.cacheService.setState(audioUrl, CacheState.PAUSED);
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
          AudioItem currentTask = this.audio.playlist.get(i);
          if (currentTask != null)
          {
            String audioUrl = currentTask.getUrl();
            if ((this.audio.cacheService.contains(audioUrl))
                    && (this.audio.cacheService.getItem(audioUrl).isCached())
                    && ((!keepFavoritesCached) || (!Audio134960.access$3400(this.audio, audioUrl))))
            {
              this.audio.cacheService.setCached(audioUrl, false);
              update = true;
            }
          }
        }
      }
    }
    else
    {
      if (this.audio.playlist != null)
      {
        AudioCacheService service = this.audio.cacheService;
      }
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
