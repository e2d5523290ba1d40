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
		if (this.activity.playlist == null || this.activity.cacheService == null) {
			if (this.activity.playlist != null) {
				if (this.activity.cacheService != null) {
					return new Boolean(false);
				}
			}
			return new Boolean(false);
		} else {
			boolean result;
			boolean enable_preloading = CacheSettings.isPreloadingEnabled();
			boolean enable_streaming = CacheSettings.isStreamingEnabled();
			if (this.activity.audioService != null) {
				boolean use_current_item = this.activity.playlist.sameAs(this.activity.audioService.getPlaylist());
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
						AudioItem item = this.activity.playlist.get(i);
						if (item != null) {
							String id = item.getId();
							boolean is_current_item = item.sameAs(current_item);
							if (this.activity.cacheService.contains(id)) {
								CacheItem cache_item = this.activity.cacheService.get(id);
								if (cache_item.isMarked()) {
									// The mark is kept only while preloading is on and the track
									// is in use.
									if (!enable_preloading || !this.activity.isTrackInUse(id)) {
										this.activity.cacheService.setMarked(id, false);
										result = true;
									}
								}

								CacheState cache_state = cache_item.getState();
								if (enable_streaming && cache_state == CacheState.QUEUED) {
									if (item.isRemote()) {
										boolean download_completed = item.getDownload().isComplete();
										if (!download_completed) {
											// Starting a download does not set result, so on its
											// own it causes no list refresh.
											this.activity.cacheService.startCaching(item.getId(), false, false);
										}
									}
								} else if ((cache_state == CacheState.PLAYING || cache_state == CacheState.STREAMING) && (!use_current_item || !is_current_item)) {
									this.activity.cacheService.setState(id, CacheState.STOPPED);
									result = true;
								}
							}

							// result is set even when the state was already the same, so a playing
							// or paused current item always triggers a refresh.
							if (use_current_item && is_current_item) {
								if (this.activity.audioService.isPlaying()) {
									if (this.activity.audioService.isStreaming()) {
										this.activity.cacheService.setState(id, CacheState.STREAMING);
									} else {
										this.activity.cacheService.setState(id, CacheState.PLAYING);
									}
									result = true;
								} else if (this.activity.audioService.isPaused()) {
									this.activity.cacheService.setState(id, CacheState.PAUSED);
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
						AudioItem item = this.activity.playlist.get(i);
						if (item != null) {
							String id = item.getId();
							if (this.activity.cacheService.contains(id)) {
								CacheItem cache_item = this.activity.cacheService.get(id);
								if (cache_item.isMarked() && (!enable_preloading || !this.activity.isTrackInUse(id))) {
									this.activity.cacheService.setMarked(id, false);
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
