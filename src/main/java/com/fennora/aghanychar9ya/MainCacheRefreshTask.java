/*
 * Walks the activity's playlist on a background thread and brings the cache service's per-URL
 * entries in line with playback and cache settings. A pass can clear a playable flag, start a
 * queued download, stop items that are not current, and mark the current item as streaming,
 * playing or paused. Any change makes onPostExecute refresh the list adapter, and cancelling stops
 * the loop between items.
 */
package com.fennora.aghanychar9ya;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class MainCacheRefreshTask extends AsyncTask<Object, Object, Object>
{
  /**
   * Must be set before execute, because doInBackground dereferences it without a null check.
   */
  Audio134946 audio;

  @Override
  protected final Object doInBackground(Object[] params)
  {
    boolean update;
    // With no playlist or no cache service, nothing is read and the result is false.
    if ((this.audio.playlist != null) && (this.audio.cacheService != null))
    {
      boolean keepFiles = CacheSettings.isKeepFilesEnabled();
      boolean autoDownload = CacheSettings.isAutoDownloadEnabled();
      AudioItem item;
      if (this.audio.audioService != null)
      {
        // An item counts as current only when the service's playlist is the same as this one.
        // Otherwise the current item is AudioItem.empty().
        boolean isPlayingThisPlaylist = this.audio.playlist.isSamePlaylist(this.audio.audioService.getPlaylist());
        AudioItem currentItem;
        if (isPlayingThisPlaylist)
          currentItem = this.audio.audioService.getCurrentItem();
        else
          currentItem = AudioItem.empty();

        int itemCount = this.audio.playlist.size();

        update = false;
        for (int i = 0; (i < itemCount) && (!isCancelled()); i++)
        {
          item = this.audio.playlist.getItem(i);
          // Null entries are skipped and their cache entries stay untouched.
          if (item == null)
            continue;
          String audioUrl = item.getUri();
          boolean selectedForPlayback = item.isSameTrack(currentItem);
          if (this.audio.cacheService.isTracked(audioUrl))
          {
            CacheItem cacheItem = this.audio.cacheService.getItem(audioUrl);
            if (cacheItem.isPlayable())
            {
              // A cached item loses its cached flag unless files are kept and isCached
              // returns true for its URL.
              if ((!keepFiles) || (!Audio134946.isCached(this.audio, audioUrl)))
              {
                this.audio.cacheService.setPlayable(audioUrl, false);
                update = true;
              }
            }
            CacheState cacheState = cacheItem.getState();

            // With auto-download on, a queued cacheable item not cached yet is downloaded. This
            // branch never sets update.
            if ((autoDownload)
                    && (cacheState == CacheState.QUEUED))
            {
              if ((item.isCacheable())
                      && (!this.audio.cacheService.isCached(audioUrl)))
                this.audio.cacheService.download(audioUrl, false, false);
            }
            else if (((cacheState == CacheState.PLAYING)
                    || (cacheState == CacheState.STREAMING))
                    && ((!isPlayingThisPlaylist) || (!selectedForPlayback)))
            {
              // A playing or streaming entry that is not the current track of this playlist is set
              // to STOPPED, for example the previous track after a skip.
              this.audio.cacheService.setStatus(audioUrl, CacheState.STOPPED);
              update = true;
            }
          }

          // Only the current item of the playing playlist gets a live state below.
          if ((!isPlayingThisPlaylist) || (!selectedForPlayback))
            continue;
          // A current item that is neither playing nor paused keeps its state.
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
        // keep-files rule.
        int itemCount = this.audio.playlist.size();
        update = false;
        for (int i = 0; (i < itemCount) && (!isCancelled()); i++)
        {
          AudioItem listItem = this.audio.playlist.getItem(i);
          if (listItem != null)
          {
            String audioUrl = listItem.getUri();
            if ((this.audio.cacheService.isTracked(audioUrl))
                    && (this.audio.cacheService.getItem(audioUrl).isPlayable())
                    && ((!keepFiles) || (!Audio134946.isCached(this.audio, audioUrl))))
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

    // Boxed so the generic Object result can carry the flag to onPostExecute.
    return new Boolean(update);
  }

  @Override
  protected final void onCancelled()
  {
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    Boolean update = (Boolean)result;

    // AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, and a pass with
    // no change skips the refresh.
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
