package com.fennora.aghanychar9ya;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Background service for loading, expanding, and saving playlists.
 */
public class Audio134939_PlaylistManager extends IntentService {

	/**
	 * Shared by every instance of this service and read by EXPAND and SAVE, so a LOAD or EXPAND
	 * must succeed first. It is replaced only on those two success paths.
	 */
	private static Playlist currentPlaylist = null;
  /**
   * Written on the main thread in onStartCommand and read on the worker thread in onHandleIntent,
   * hence volatile. Never reset, so it stays true for the rest of this instance.
   */
  private volatile boolean cancelled;
	private volatile PlaylistExpander expander;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile PlaylistStore store;

	static Playlist getCurrentPlaylist () {
    return currentPlaylist;
	}

	/**
	 * Loads a playlist from the local store.
	 * <p/>
	 * This method sets the PlaylistManager status based on the outcome of the
	 * operation.
	 *
	 * @param filename the filename of the playlist to load
	 * @param maxAge any loaded playlist older than this value (in milliseconds)
	 *               will be considered stale and will not be loaded
	 *
	 * @return the loaded playlist; null if not found or stale (based on the
	 *         specified maxAge) or if an error occurs while loading
	 */
	private Playlist loadPlaylist (String filename, long maxAge) {
		Playlist playlist = null;
		// Kept in the field so onStartCommand and onDestroy can cancel this load.
		store = new PlaylistStore();
		try {
			// The clock is read before load(), so the I/O time does not count toward the age.
			long now = System.currentTimeMillis();
			store.load(this, filename);
			// If the store is cancelled without throwing, no status is set here and null is
			// returned; if it fails without throwing, the status is ERROR_LOADING.
			if (!store.isCancelled() && !store.isFailed()) { // not cancelled and no errors
				// Example: with maxAge 86400000 and a timestamp 90000000 ms before now, age
				// exceeds maxAge and the result is STALE. A maxAge of 0 or less skips the
				// check. A negative age, from a timestamp ahead of the clock, counts as stale.
				long age = now - store.timestamp;
				if (maxAge > 0L && (age < 0L || age > maxAge)) {
					setStatus(PlaylistStatus.STALE);
				} else {
					playlist = store.readPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
				}
			} else if (store.isFailed()) {
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		} catch (FileNotFoundException e) {
			setStatus(PlaylistStatus.NOT_FOUND);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}
		return playlist;
	}

	/** Returns the playlist manager status. */
	static PlaylistStatus readStatus (ContextWrapper contextWrapper) {
		// Reads what setStatus committed, so it reflects the last status written by any instance,
		// even one from an earlier process. valueOf throws IllegalArgumentException if the stored
		// text is not a PlaylistStatus name.
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		// This preference file name must match the one used in setStatus.
		SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences(
			"com.fennora.aghanychar9ya.Audio134939.PlaylistManager", Context.MODE_PRIVATE);
		if (sharedPreferences != null && sharedPreferences.contains("STATUS")) {
			status = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN
				.name()));
		}
		return status;
	}

	static void setCurrentPlaylist (Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Saves the specified playlist to the local store with the specified name.
	 *
	 * @param playlist the playlist to save
	 * @param filename file name
	 */
	private void savePlaylist (Playlist playlist, String filename) {
		// Null or empty input broadcasts ERROR without touching the store or the current playlist.
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			// report error
			broadcastError(filename, null);
		} else {
			setStatus(PlaylistStatus.SAVING);
			// Kept in the field so onStartCommand can mark it cancelled. onDestroy leaves it alone
			// while the status is SAVING.
			store = new PlaylistStore(playlist);
			try {
				store.save(this, filename);
				// saving is considered a success when there is no exception
				// during the I/O operation
				setStatus(PlaylistStatus.SAVED);
				Intent intent = new Intent();
				intent.setAction(
					"com.fennora.aghanychar9ya.Audio134939.PlaylistManager.broadcast.PLAYLIST_SAVED");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra(
					"com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", filename);
				sendBroadcast(intent);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				// report error
				broadcastError(filename, null);
			}
		}
	}

	/**
	 * Sets the playlist manager status.
	 *
	 * @param playlistStatus the new status
	 */
	private void setStatus (PlaylistStatus playlistStatus) {
		// broadcastError and PLAYLIST_NOT_LOADED report this field, so status is always set before
		// broadcasting.
		status = playlistStatus;
		SharedPreferences sharedPreferences = getSharedPreferences(
			"com.fennora.aghanychar9ya.Audio134939.PlaylistManager", Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			if (editor != null) {
				editor.putString("STATUS", playlistStatus.name());
				// commit() writes synchronously, so readStatus sees the new value as soon as this
				// returns.
				editor.commit();
			}
		}
	}

	/**
	 * Broadcasts an "ERROR" broadcast intent carrying the current status.
	 *
	 * @param filename the filename, if any; may be null or empty
	 * @param playlistId the ID of the playlist, if any; may be null or empty
	 */
	private void broadcastError (String filename, String playlistId) {
		Intent i = new Intent();
		i.setAction("com.fennora.aghanychar9ya.Audio134939.PlaylistManager.broadcast.ERROR");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			i.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null) {
			i.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(i);
	}

	/**
	 * These helpers read the persisted status, not the field, so they need no running instance.
	 */
	static boolean isExpanding (ContextWrapper contextWrapper) {
		return (readStatus(contextWrapper) == PlaylistStatus.EXPANDING);
	}

	static boolean isLoadingOrExpanding (ContextWrapper contextWrapper) {
		PlaylistStatus status =	readStatus(contextWrapper);
		return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding (ContextWrapper contextWrapper) {
		PlaylistStatus status =	readStatus(contextWrapper);
		return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
	}

	public Audio134939_PlaylistManager() {
		// The name labels the worker thread that runs onHandleIntent.
		super("Audio134939_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy () {
		// A save in progress is left to finish when the service is destroyed. Only loads and
		// expansions are cancelled.
		if (status != PlaylistStatus.SAVING && store != null &&
			(store.isPending() || store.isRunning())) {
			store.state = TaskState.CANCELLED;
		}
		if (expander != null && (expander.isPending() || expander.isRunning
			())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent (Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if ("com.fennora.aghanychar9ya.Audio134939.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra(
					"com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME");
				long maxAge = intent.getLongExtra(
					"com.fennora.aghanychar9ya.PlaylistManager.extra" +
					".MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
				Playlist playlist = null;
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					// report error
					broadcastError(filename, null);
				} else {
					playlist = loadPlaylist(filename, maxAge);
					// Cancellation is checked before the result. A load cancelled after producing
					// a playlist is still reported as CANCELLED_LOADING, and the current playlist
					// is not replaced.
					if (cancelled ||
						(store != null && store.isCancelled()) ||
						(expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						// report error
						broadcastError(filename, null);
					} else if (playlist != null) {
						// the status has already been set by loadPlaylist()
						Intent i = new Intent();
						i.setAction(
							"com.fennora.aghanychar9ya.Audio134939.PlaylistManager.broadcast.PLAYLIST_LOADED");
						i.addCategory(Intent.CATEGORY_DEFAULT);
						setCurrentPlaylist(playlist);
						i.putExtra(
							"com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME",
							filename);
						sendBroadcast(i);
					} else {
						// The status here is whatever loadPlaylist left: STALE, NOT_FOUND or ERROR_LOADING.
						Intent i = new Intent();
						i.setAction(
							"com.fennora.aghanychar9ya.Audio134939.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						i.addCategory(Intent.CATEGORY_DEFAULT);
						i.putExtra(
							"com.fennora.aghanychar9ya.PlaylistManager.extra.STATUS",
							status.name());
						i.putExtra(
							"com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME",
							filename);
						sendBroadcast(i);
					}
				}
			} else if ("com.fennora.aghanychar9ya.Audio134939.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = getCurrentPlaylist();
				Playlist expandedPlaylist = null;
				String playlistId = null;
				if (playlist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					// report error
					broadcastError(null, null);
				} else {
					playlistId = playlist.getId();
					// Each resource id defaults to 0. getStringArray throws
					// Resources.NotFoundException for an id that does not exist, so all four must
					// be supplied.
					int filesResId = intent.getIntExtra(
						"com.fennora.aghanychar9ya.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResId = intent.getIntExtra(
						"com.fennora.aghanychar9ya.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsResId =
						intent.getIntExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResId =
						intent.getIntExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String filename = intent.getStringExtra(
						"com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME");
					// A null filename passes this test. savePlaylist then sets ERROR_SAVING and
					// broadcasts ERROR.
					boolean saveAfterExpanding = (!"".equals(filename) &&
						intent.getBooleanExtra(
							"com.fennora" +
								".aghanychar9ya.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
							false));
					// The flag is polled only here, before expansion starts. A cancel arriving
					// later reaches the running expander through expander.cancel().
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						// report error
						broadcastError(null, playlist.getId());
						return;
					} else {
						// at this point, no cancellation has been announced
						Resources res = getResources();
						if (res != null) {
							expander = new PlaylistExpander(playlist.getId(), playlist.getName());
							// unpack arrays and expand
							String[] filenamesArr = res.getStringArray(filesResId);
							String[] titlesArr = res.getStringArray(titlesResId);
							String[] descriptionsArr = res.getStringArray(descriptionsResId);
							String[] trackTypesArr = res.getStringArray(trackTypesResId);
							expandedPlaylist = expander.setOwner(playlist.getOwner()).setLoadMode(playlist.getLoadMode())
								.setCurrentIndex(playlist.getCurrentIndex()).setPlayOrder(playlist.getPlayOrder()).setRepeatMode(playlist.getRepeatMode())
								.addTracks(filenamesArr, titlesArr, descriptionsArr, trackTypesArr).build();
						}
					}
					// combine a check of expander.isCancelled() with checking the
					// expanded playlist for null
					if (expander != null && expander.isCancelled()) {
						// Reached whenever the expander was cancelled, even if build() returned a
						// playlist. That result is dropped.
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						// report error
						broadcastError(null, playlistId);
					} else if (expandedPlaylist != null) {
						// successfully expanded
						setStatus(PlaylistStatus.EXPANDED);
						// The EXPANDED broadcast goes out before any save, so receivers learn
						// of the expansion even if the save then fails.
						Intent i = new Intent();
						i.setAction(
							"com.fennora.aghanychar9ya.Audio134939.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
						i.addCategory(Intent.CATEGORY_DEFAULT);
						setCurrentPlaylist(expandedPlaylist);
						i.putExtra(
							"com.fennora.aghanychar9ya.PlaylistManager.extra.PLAYLIST_ID",
							expandedPlaylist.getId());
						sendBroadcast(i);
						if (saveAfterExpanding) {
							// The status moves on from EXPANDED to SAVING, then to SAVED or
							// ERROR_SAVING.
							savePlaylist(expandedPlaylist, filename);
						}
					} else { // playlist not expanded, final status check
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						// report error
						broadcastError(null, playlistId);
					}
				}
			} else if ("com.fennora.aghanychar9ya.Audio134939.PlaylistManager.action.SAVE".equals(action)) {
				// Marks the intent as in progress before savePlaylist checks its input.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(getCurrentPlaylist(), intent.getStringExtra(
					"com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME"));
			} else if ("com.fennora.aghanychar9ya.Audio134939.PlaylistManager.action.CANCEL".equals(action)) {
				// cancellation is handled in onStartCommand()
			}
		}
	}

	@Override
	public int onStartCommand (Intent intent, int flags, int startId) {
		// Runs on the main thread before the intent is queued, so a cancel takes effect while
		// onHandleIntent is busy. Handled on the worker, it would wait behind the current
		// operation.
		if (intent != null && "com.fennora.aghanychar9ya.Audio134939.PlaylistManager.action.CANCEL"
			.equals(intent.getAction())) {
			cancelled = true;
			if (store != null) {
				store.state = TaskState.CANCELLED;
			}
			if (expander != null) {
				expander.cancel();
			}
			// Ends the service, so intents still queued behind the current one are not handled.
			stopSelf();
		}
		// The CANCEL intent is still queued and reaches onHandleIntent, where it does nothing.
		return super.onStartCommand(intent, flags, startId);
	}
}
