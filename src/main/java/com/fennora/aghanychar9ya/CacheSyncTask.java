/*
 * Reconciles cache entries with the playlist and the playback state off the UI thread, then
 * refreshes the list if anything changed. doInBackground walks each playlist item that the cache
 * service tracks. It clears an entry's playable mark unless keep-files is on and the file is
 * cached, starts queued downloads when auto-download is on, and resets playing or streaming
 * entries to STOPPED unless they belong to the service's current track. When the service shares
 * this playlist, the current track is marked STREAMING, PLAYING or PAUSED. onPostExecute notifies
 * the list adapter only when a change was reported.
 */
package com.fennora.aghanychar9ya;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask extends AsyncTask
{
	/**
	 * Must be assigned before execute, because doInBackground dereferences it with no null check.
	 */
	Audio134946	activity;
	
	@Override
	protected final Object doInBackground(Object[] params)
	{
		boolean listChanged = false;
		// With no playlist or no cache service nothing is scanned, and the result is false.
		if (this.activity.playlist != null && this.activity.cacheService != null)
		{
			final boolean keepCacheItems = CacheSettings.isKeepFilesEnabled();
			final boolean autoCache = CacheSettings.isAutoDownloadEnabled();
			if (this.activity.audioService != null)
			{
				// serviceActive holds only when the service's playlist is the same as this
				// activity's; otherwise the current item is AudioItem.empty().
				final boolean serviceActive = this.activity.playlist.isSamePlaylist(this.activity.audioService.getPlaylist());
				AudioItem current;
				if (serviceActive) current = this.activity.audioService.getCurrentItem();
				else current = AudioItem.empty();
				final int n = this.activity.playlist.size();
				// isCancelled is checked before each item, so a cancel stops the scan between
				// items.
				for (int i = 0; i < n && !isCancelled(); ++i)
				{
					final AudioItem item = this.activity.playlist.getItem(i);
					if (item == null) continue;
					final String path = item.getUri();
					final boolean isCurrent = item.isSameTrack(current);
					if (this.activity.cacheService.isTracked(path))
					{
						final CacheItem cached = this.activity.cacheService.getItem(path);
						// An entry loses its playable mark unless keep-cache is on and the
						// isCached check passes for its path.
						if (cached.isPlayable() && !(keepCacheItems && Audio134946.isCached(this.activity, path)))
						{
							this.activity.cacheService.setPlayable(path, false);
							listChanged = true;
						}
						final CacheState state = cached.getState();
						// A queued entry is downloaded only when auto-download is on, the item is
						// cacheable and the service does not already report it cached.
						if (autoCache && state == CacheState.QUEUED)
						{
							if (item.isCacheable())
							{
								if (!this.activity.cacheService.isCached(path)) this.activity.cacheService.download(path, false, false);
							}
						}
						else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!serviceActive || !isCurrent))
						{
							this.activity.cacheService.setStatus(path, CacheState.STOPPED);
							listChanged = true;
						}
					}
					// Only the current track of the active playlist reaches the status updates
					// below, whether or not the cache service tracks it.
					if (!serviceActive || !isCurrent) continue;
					else if (this.activity.audioService.isPlaying())
					{
						if (this.activity.audioService.isStreaming())
						{
							this.activity.cacheService.setStatus(path, CacheState.STREAMING);
							listChanged = true;
						}
						else
						{
							this.activity.cacheService.setStatus(path, CacheState.PLAYING);
							listChanged = true;
						}
					}
					else
					{
						// A current track that is neither playing nor paused keeps its status
						// unchanged.
						if (!this.activity.audioService.isPaused()) continue;
						this.activity.cacheService.setStatus(path, CacheState.PAUSED);
						listChanged = true;
					}
				}
			}
			else
			{
				// Without a playback service only playable marks are reconciled; statuses are left
				// as they are.
				for (int n = this.activity.playlist.size(), i = 0; i < n && !isCancelled(); ++i)
				{
					final AudioItem item = this.activity.playlist.getItem(i);
					if (item == null) continue;
					final String path = item.getUri();
					if (!this.activity.cacheService.isTracked(path)) continue;
					final CacheItem cached = this.activity.cacheService.getItem(path);
					// Skips entries that are already unplayable, and entries kept playable because
					// keep-files is on and isCached passes.
					if (!cached.isPlayable() || keepCacheItems && Audio134946.isCached(this.activity, path))
					{
						continue;
					}
					this.activity.cacheService.setPlayable(path, false);
					listChanged = true;
				}
			}
		}
		// Boxed so that onPostExecute can unbox it; true means at least one entry changed.
		return new Boolean(listChanged);
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		final Boolean listChanged = (Boolean)result;
		// A task cancelled after its scan finished makes no UI update.
		if (!isCancelled() && listChanged)
		{
			final BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
			if (adapter != null) adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected final void onCancelled()
	{
	}
}
