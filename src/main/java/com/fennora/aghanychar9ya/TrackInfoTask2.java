package com.fennora.aghanychar9ya;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Brings the cache states shown in the list in line with the player; returns whether anything changed.
final class TrackInfoTask2 extends AsyncTask {

	/**
	 * Must be set before execute(), since doInBackground dereferences it without a check.
	 */
	Audio134950 activity;

	@Override
	protected final Object doInBackground(Object[] args) {
		// Without a playlist or a cache service there is nothing to sync, so false means no list
		// refresh.
		if (this.activity.playlist == null || this.activity.audioCacheService == null) {
			if (this.activity.playlist != null) {
				if (this.activity.audioCacheService != null) {
					return new Boolean(false);
				}
			}
			return new Boolean(false);
		} else {
			boolean result;
			boolean enable_preloading = CacheSettings.isKeepFilesEnabled();
			boolean enable_streaming = CacheSettings.isAutoDownloadEnabled();
			if (this.activity.audioService != null) {
				boolean use_current_item = this.activity.playlist.isSamePlaylist(this.activity.audioService.getPlaylist());
				// When the service plays another playlist, no item counts as current, so every
				// PLAYING or STREAMING entry below gets stopped.
				AudioItem current_item = use_current_item ? this.activity.audioService.getCurrentItem() : AudioItem.empty();
				result = false;

				final int count = this.activity.playlist.size();
				for (int i = 0; i < count; ++i) {
					// A cancel stops the loop, and changes already made stay; onPostExecute then
					// skips the refresh.
					if (isCancelled()) {
						break;
					} else {
						AudioItem item = this.activity.playlist.getItem(i);
						if (item != null) {
							String id = item.getUri();
							boolean is_current_item = item.isSameTrack(current_item);
							if (this.activity.audioCacheService.isTracked(id)) {
								CacheItem cache_item = this.activity.audioCacheService.getItem(id);
								if (cache_item.isPlayable()) {
									// The mark is kept only while preloading is on and the track
									// is in use.
									if (!enable_preloading || !this.activity.isTrackCached(id)) {
										this.activity.audioCacheService.setPlayable(id, false);
										result = true;
									}
								}

								CacheState cache_state = cache_item.getState();
								if (enable_streaming && cache_state == CacheState.QUEUED) {
									if (item.isCacheable()) {
										boolean download_completed = this.activity.audioCacheService.isCached(id);
										if (!download_completed) {
											// Starting a download does not set result, so on its
											// own it causes no list refresh.
											this.activity.audioCacheService.download(id, false, false);
										}
									}
								} else if ((cache_state == CacheState.PLAYING || cache_state == CacheState.STREAMING) && (!use_current_item || !is_current_item)) {
									this.activity.audioCacheService.setStatus(id, CacheState.STOPPED);
									result = true;
								}
							}

							// result is set even when the state was already the same, so a playing
							// or paused current item always triggers a refresh.
							if (use_current_item && is_current_item) {
								if (this.activity.audioService.isPlaying()) {
									if (this.activity.audioService.isStreaming()) {
										this.activity.audioCacheService.setStatus(id, CacheState.STREAMING);
									} else {
										this.activity.audioCacheService.setStatus(id, CacheState.PLAYING);
									}
									result = true;
								} else if (this.activity.audioService.isPaused()) {
									this.activity.audioCacheService.setStatus(id, CacheState.PAUSED);
									result = true;
								}
							}
						}
					}
				}
			} else {
				// With no player service only marks are cleared, and cache states are left as they
				// are.
				result = false;

				final int count = this.activity.playlist.size();
				for (int i = 0; i < count; ++i) {
					if (isCancelled()) {
						break;
					} else {
						AudioItem item = this.activity.playlist.getItem(i);
						if (item != null) {
							String id = item.getUri();
							if (this.activity.audioCacheService.isTracked(id)) {
								CacheItem cache_item = this.activity.audioCacheService.getItem(id);
								if (cache_item.isPlayable() && (!enable_preloading || !this.activity.isTrackCached(id))) {
									this.activity.audioCacheService.setPlayable(id, false);
									result = true;
								}
							}
						}
					}
				}
			}

			return new Boolean(result);
		}
	}

	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final void onPostExecute(Object _result) {
		Boolean result = (Boolean) _result;
		// result is never null here, because doInBackground returns a Boolean on every path.
		if (!isCancelled() && result) {
			BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
