/*
 * Scans every item of the activity's playlist on a worker thread, reads and updates the activity's
 * cache service, and reports true if any entry changed. onPostExecute then redraws the list
 * through the adapter on the UI thread. The activity field must be set before execute, because
 * doInBackground dereferences it directly. With a player service bound, the current track's state
 * follows the player and stale playing marks are stopped. Without one, only playable marks are
 * cleared.
 */
package com.fennora.aghanychar9ya;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Brings the cache states shown in the list in line with the player; returns whether anything changed.
final class TrackInfoTask2 extends AsyncTask {

	Audio134950 activity;

	@Override
	protected final Object doInBackground(Object[] args) {
		// A missing playlist or cache service returns false at once, so the list is not redrawn.
		if (this.activity.playlist == null || this.activity.audioCacheService == null) {
			return new Boolean(false);
		} else {
			boolean result;
			boolean keepFiles = CacheSettings.isKeepFilesEnabled();
			boolean autoDownload = CacheSettings.isAutoDownloadEnabled();
			if (this.activity.audioService != null) {
				boolean samePlaylist = this.activity.playlist.isSamePlaylist(this.activity.audioService.getPlaylist());
				// For another playlist, currentItem is AudioItem.empty(). Because samePlaylist is
				// checked again below, no item is treated as current in that case.
				AudioItem currentItem = samePlaylist ? this.activity.audioService.getCurrentItem() : AudioItem.empty();
				result = false;

				final int count = this.activity.playlist.size();
				for (int i = 0; i < count; ++i) {
					// Cancellation stops the scan between items. Changes already made stay, and
					// onPostExecute skips the redraw.
					if (isCancelled()) {
						break;
					} else {
						AudioItem item = this.activity.playlist.getItem(i);
						if (item != null) {
							String id = item.getUri();
							boolean isCurrentItem = item.isSameTrack(currentItem);
							if (this.activity.audioCacheService.isTracked(id)) {
								CacheItem cacheItem = this.activity.audioCacheService.getItem(id);
								if (cacheItem.isPlayable()) {
									// The mark is kept only while kept files are on and the track
									// is cached.
									if (!keepFiles || !this.activity.isTrackCached(id)) {
										this.activity.audioCacheService.setPlayable(id, false);
										result = true;
									}
								}

								CacheState cacheState = cacheItem.getState();
								// A queued track is downloaded only when auto-download is on, the
								// item is cacheable and no cached copy exists. Starting a download
								// does not set result.
								if (autoDownload && cacheState == CacheState.QUEUED) {
									if (item.isCacheable()) {
										boolean downloaded = this.activity.audioCacheService.isCached(id);
										if (!downloaded) {
											this.activity.audioCacheService.download(id, false, false);
										}
									}
								} else if ((cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) && (!samePlaylist || !isCurrentItem)) {
									// A track still marked playing or streaming becomes STOPPED
									// when the service plays another playlist or when the track is
									// not its current one.
									this.activity.audioCacheService.setStatus(id, CacheState.STOPPED);
									result = true;
								}
							}

							// This also runs for items the cache service does not track. A current
							// track that is neither playing nor paused keeps its state and leaves
							// result unchanged.
							if (samePlaylist && isCurrentItem) {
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
				// With no player service, only playable marks are cleared and cache states stay as
				// they are.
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
								CacheItem cacheItem = this.activity.audioCacheService.getItem(id);
								if (cacheItem.isPlayable() && (!keepFiles || !this.activity.isTrackCached(id))) {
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
	protected final void onPostExecute(Object taskResult) {
		Boolean result = (Boolean) taskResult;
		if (!isCancelled() && result) {
			BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
