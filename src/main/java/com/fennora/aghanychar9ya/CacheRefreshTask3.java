package com.fennora.aghanychar9ya;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background task that iterates the playlist and updates cache pins/prefetch
 * based on the current cache settings.
 *
 * <p>The background step walks every playlist item, consulting
 * {@link CacheSettings} to decide whether to unpin, prefetch, or adjust
 * playback state, and returns a {@code Boolean} indicating whether anything
 * changed. The adapter is refreshed only when changes were actually made.
 */
final class CacheRefreshTask3 extends AsyncTask<Void, Integer, Boolean> {

	// ── Reference ──

	/** The host activity. */
	Audio134945 activity;

	// ── AsyncTask lifecycle ──

	@Override
	protected final void onCancelled() {
	}

	/**
	 * Iterate all playlist items, checking cache state vs current settings
	 * and updating pins/unpins accordingly.
	 */
	@Override
	protected final Boolean doInBackground(final Void... params) {
		boolean changed = false;

		// Without both a playlist and a cache service, nothing is checked and false is returned.
		if (null != activity.playlist && null != activity.audioCacheService) {
			// Settings are read once, so the whole pass uses the same values.
			final boolean keepFiles = CacheSettings.isKeepFilesEnabled();
			final boolean prefetch = CacheSettings.isAutoDownloadEnabled();

			if (null != activity.audioService) {
				// ── Case 1: Audio service available ──
				// We have a running AudioService; read live playback state.
				final boolean isPlayingThisPlaylist =
						activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
				// When another playlist is playing, AudioItem.empty() is used instead. The
				// current-track branch below also requires isPlayingThisPlaylist.
				final AudioItem currentTrack = isPlayingThisPlaylist
						? activity.audioService.getCurrentItem() : AudioItem.empty();
				final int total = activity.playlist.size();

				// Size is taken once. isCancelled() is checked per item, so cancelling stops
				// mid-pass. Null entries are skipped.
				for (int i = 0; i < total && !isCancelled(); i++) {
					final AudioItem item = activity.playlist.getItem(i);
					if (null == item) {
						continue;
					}
					final String path = item.getUri();
					final boolean isCurrentTrack = item.isSameTrack(currentTrack);

					// ── Cache / pin adjustments ──
					if (activity.audioCacheService.isTracked(path)) {
						final CacheItem cacheItem =
								activity.audioCacheService.getItem(path);
						if (cacheItem.isPlayable()) {
							// A pin survives only when keep-files is on and isCachedFile agrees for
							// this path. Otherwise it is removed.
							final boolean keepPinned = keepFiles
									&& activity.isCachedFile(path);
							if (!keepPinned) {
								activity.audioCacheService.setPlayable(path, false);
								changed = true;
							}
						}
						final CacheState cacheState = cacheItem.getState();
						if (prefetch && cacheState == CacheState.QUEUED) {
							// Prefetch requests do not set changed, so on their own they never
							// refresh the adapter.
							if (item.isCacheable() && !activity.audioCacheService.isCached(path)) {
								activity.audioCacheService.download(
										path, false, false);
							}
						} else if (cacheState == CacheState.PLAYING
								|| cacheState == CacheState.STREAMING) {
							// Only the current track of the playing playlist may stay PLAYING or
							// STREAMING. Every other track becomes STOPPED.
							if (!isPlayingThisPlaylist || !isCurrentTrack) {
								activity.audioCacheService.setStatus(
										path, CacheState.STOPPED);
								changed = true;
							}
						}
					}

					// ── Playback state updates for current track ──
					if (isPlayingThisPlaylist && isCurrentTrack) {
						// The current track's state is rewritten on every pass and marks changed
						// even when it is the same. Neither playing nor paused leaves it as is.
						if (activity.audioService.isPlaying()) {
							if (activity.audioService.isStreaming()) {
								activity.audioCacheService.setStatus(
										path, CacheState.STREAMING);
								changed = true;
							} else {
								activity.audioCacheService.setStatus(
										path, CacheState.PLAYING);
								changed = true;
							}
						} else if (activity.audioService.isPaused()) {
							activity.audioCacheService.setStatus(
									path, CacheState.PAUSED);
							changed = true;
						}
					}
				}
			} else {
				// ── Case 2: No audio service ──
				// Only check whether cached items should be unpinned.
				final int total = activity.playlist.size();
				// Without the audio service only pins are checked, and no playback state is
				// touched.
				for (int i = 0; i < total && !isCancelled(); i++) {
					final AudioItem item = activity.playlist.getItem(i);
					if (null == item) {
						continue;
					}
					final String path = item.getUri();
					if (activity.audioCacheService.isTracked(path)) {
						final CacheItem cacheItem =
								activity.audioCacheService.getItem(path);
						if (cacheItem.isPlayable()) {
							final boolean keepPinned = keepFiles
									&& activity.isCachedFile(path);
							if (!keepPinned) {
								activity.audioCacheService.setPlayable(path, false);
								changed = true;
							}
						}
					}
				}
			}
		}
		return new Boolean(changed);
	}

	/** On success (and not cancelled), update the list adapter. */
	@Override
	protected final void onPostExecute(final Boolean changed) {
		// Runs on the UI thread. Skipped when cancelled or when nothing changed, and a null
		// adapter is ignored.
		if (!isCancelled() && changed.booleanValue()) {
			final BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
			if (null != adapter) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
