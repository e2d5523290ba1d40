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
 * <p>IntentService for managing loading and saving of Playlists. Handles one operation per Intent, and can only save a 
 * Playlist if it is currently loaded into this Service's memory.</p>
 * 
 */
public class Audio134935_PlaylistManager extends IntentService {

	public Audio134935_PlaylistManager() {
		// The name given here is the worker thread's name; onHandleIntent runs on that thread,
		// handling one Intent at a time.
		super("Audio134935_PlaylistManager");
	}

	//****************************************************************************************************
	//
	//	< FIELDS - STATIC >
	//
	//****************************************************************************************************

	/**
	 * This is the Playlist that's currently loaded into memory for this Service
	 */
	private static Playlist currentPlaylist;

	//****************************************************************************************************
	//
	//	< FIELDS > 
	//
	//****************************************************************************************************

	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * This is the PlaylistStore that's currently handling the loading or saving of a Playlist for this Service
	 */
	private volatile PlaylistStore store;

	/**
	 * This is the PlaylistExpander that's currently handling the rebuilding of a Playlist, in this Service's memory
	 */
	private volatile PlaylistExpander expander;

	//****************************************************************************************************
	//
	// <METHODS - STATIC>
	//
	//****************************************************************************************************

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * <p>Returns the loaded Playlist if it has been successfully deserialized from a file, or null if any error occurred. 
	 * If the Playlist is too old to be used (by the specified maxAge), then null is returned. Does not handle any other
	 * exceptions, unless specifically handled within the PlaylistStore methods it calls.</p>
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist playlist = null;
		store = new PlaylistStore();
		try {
			// The clock is read before the file, so time spent reading does not count toward
			// the playlist's age.
			long now = System.currentTimeMillis();
			store.load(this, filename);
			// If the read was cancelled without throwing, no status is set here, so it stays
			// LOADING and null is returned; a failed read sets ERROR_LOADING.
			if (!store.isCancelled() && !store.isFailed()) {
				long age = now - store.timestamp;
				// A maxAge of zero or less skips the age check. Otherwise the age must lie in
				// 0..maxAge, and a timestamp in the future counts as stale. Example: with
				// maxAge 86400000 ms (24 h), a file written 90000000 ms ago is STALE.
				if ((maxAge <= 0L) || ((age >= 0L) && (age <= maxAge))) {
					playlist = store.readPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
				} else {
					setStatus(PlaylistStatus.STALE);
				}
			} else if (store.isFailed()) {
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		} catch (FileNotFoundException fnfe) {
			setStatus(PlaylistStatus.NOT_FOUND);
		} catch (IOException err) {
			err.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}
		return playlist;
	}

	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		// This preference file name and the STATUS key must match setStatus, or readers will only
		// ever see UNKNOWN.
		SharedPreferences prefs = context.getSharedPreferences("com.fennora.aghanychar9ya.Audio134935.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains("STATUS")) {
				// valueOf throws IllegalArgumentException for a name that is not a constant, so
				// renaming a PlaylistStatus constant breaks reading a value stored under the old
				// name.
				status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
			}
		}
		return status;
	}

	/**
	 * Returns true if the PlaylistManager is currently expanding, according to its stored status, when queried from the 
	 * specified Context.
	 */
	static boolean isExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.EXPANDING;
	}

	/**
	 * Returns true if the PlaylistManager is currently loading or expanding, according to its stored status, when queried from the 
	 * specified Context.
	 */
	static boolean isLoading(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		// EXPANDING counts here and in isSaving because an expansion can end with a save.
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Returns true if the PlaylistManager is currently saving or expanding, according to its stored status, when queried from the 
	 * specified Context.
	 */
	static boolean isSaving(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	private void savePlaylist(Playlist playlist, String filename) {
		// A null playlist, or a null or empty filename, falls through to ERROR_SAVING without
		// creating a store.
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			store = new PlaylistStore(playlist);
			try {
				store.save(this, filename);
				// SAVED is stored before the broadcast so receivers that call readStatus already
				// see it.
				setStatus(PlaylistStatus.SAVED);
				Intent intent = new Intent();
				intent.setAction("com.fennora.aghanychar9ya.Audio134935.PlaylistManager.broadcast.PLAYLIST_SAVED");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", filename);
				sendBroadcast(intent);
				return;
			} catch (IOException err) {
				err.printStackTrace();
			}
		}
		// Reached both on rejected input and on IOException; the error broadcast leaves out the
		// filename when it is null.
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * Keeps the field and the stored value in step; commit writes synchronously, so the stored
	 * status is in place before any broadcast that follows.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		SharedPreferences prefs = getSharedPreferences("com.fennora.aghanychar9ya.Audio134935.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}

	private void broadcastError(String filename, String playlistID) {
		Intent intent = new Intent();
		intent.setAction("com.fennora.aghanychar9ya.Audio134935.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Carries the current status field, so callers must call setStatus before this.
		intent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			intent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistID != null) {
			intent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.PLAYLIST_ID", playlistID);
		}
		sendBroadcast(intent);
	}

	//****************************************************************************************************
	//
	// <METHODS>
	//
	//****************************************************************************************************

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// During a save, the store is left running so the file is not cut short; an expander is
		// cancelled in every case.
		if (status != PlaylistStatus.SAVING) {
			if (store != null && (store.isPending() || store.isRunning())) {
				store.state = TaskState.CANCELLED;
			}
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		// Runs on the worker thread; a CANCEL Intent only reaches here after the Intents queued
		// ahead of it, so cancelling is done in onStartCommand.
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.fennora.aghanychar9ya.Audio134935.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME");
				// The default is one day; zero or less accepts a file of any age.
				long maxAge = intent.getLongExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
				if (filename != null && !"".equals(filename)) {
					Playlist playlist = loadPlaylist(filename, maxAge);
					// Cancellation is checked before the result, so a playlist read just before a
					// cancel is discarded. An expander left cancelled by an earlier EXPAND also
					// makes this report CANCELLED_LOADING.
					if (cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (playlist != null) {
						// Move the Playlist into memory
						Intent broadcast = new Intent();
						broadcast.setAction("com.fennora.aghanychar9ya.Audio134935.PlaylistManager.broadcast.PLAYLIST_LOADED");
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						// Stored before the broadcast so receivers can fetch it with
						// getCurrentPlaylist.
						currentPlaylist = playlist;
						broadcast.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", filename);
						sendBroadcast(broadcast);
					} else {
						// Broadcast not loaded
						Intent broadcast = new Intent();
						broadcast.setAction("com.fennora.aghanychar9ya.Audio134935.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						// The status here is NOT_FOUND, STALE or ERROR_LOADING.
						broadcast.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.STATUS", status.name());
						broadcast.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", filename);
						sendBroadcast(broadcast);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if ("com.fennora.aghanychar9ya.Audio134935.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// currentPlaylist is static, so every instance of this service shares it, and it
				// outlives onDestroy while the process lives.
				Playlist oldPlaylist = currentPlaylist;
				if (oldPlaylist != null) {
					String playlistID = oldPlaylist.getId();
					// All four resource IDs must be supplied; a missing extra gives 0, for which
					// getStringArray throws Resources.NotFoundException.
					int filesResID = intent.getIntExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResID = intent.getIntExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsResID = intent.getIntExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResID = intent.getIntExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					final String saveFilename = intent.getStringExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME");
					// A null filename still passes the empty check; savePlaylist then rejects it
					// and stores ERROR_SAVING.
					final boolean saveAfter = (!"".equals(saveFilename) && intent.getBooleanExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
					Playlist playlist = null;
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, oldPlaylist.getId());
						return;
					} else {
						final Resources resources = getResources();
						if (resources != null) {
							// Create and rebuild the playlist
							expander = new PlaylistExpander(oldPlaylist.getId(), oldPlaylist.getName());
							final String[] files = resources.getStringArray(filesResID);
							final String[] titles = resources.getStringArray(titlesResID);
							final String[] descriptions = resources.getStringArray(descriptionsResID);
							final String[] trackTypes = resources.getStringArray(trackTypesResID);
							playlist = expander.setOwner(oldPlaylist.getOwner())
									.setLoadMode(oldPlaylist.getLoadMode())
									.setCurrentIndex(oldPlaylist.getCurrentIndex())
									.setPlayOrder(oldPlaylist.getPlayOrder())
									.setRepeatMode(oldPlaylist.getRepeatMode())
									.addTracks(files, titles, descriptions, trackTypes)
									.build();
						}
					}
					// Checked after build, so a cancel arriving during the build wins over a built
					// playlist.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistID);
					} else if (playlist != null) {
						// Set before any save, which then moves the status on to SAVING and then
						// to SAVED or ERROR_SAVING.
						setStatus(PlaylistStatus.EXPANDED);
						// Move the Playlist into memory
						Intent broadcast = new Intent();
						broadcast.setAction("com.fennora.aghanychar9ya.Audio134935.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						currentPlaylist = playlist;
						broadcast.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
						sendBroadcast(broadcast);
						// Try saving
						if (saveAfter) {
							savePlaylist(playlist, saveFilename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistID);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if ("com.fennora.aghanychar9ya.Audio134935.PlaylistManager.action.SAVE".equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// A null currentPlaylist ends in ERROR_SAVING.
				savePlaylist(currentPlaylist, intent.getStringExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME"));
			} else if ("com.fennora.aghanychar9ya.Audio134935.PlaylistManager.action.CANCEL".equals(action)) {
				// Cancelling is handled in onStartCommand
			}
		}
	}

	/**
	 * Written on the main thread in onStartCommand and read on the worker thread, so it is
	 * volatile. Nothing in this class clears it, so after one CANCEL every later LOAD or EXPAND on
	 * this instance reports cancelled.
	 */
	private volatile boolean cancelled;

	@Override
	public int onStartCommand(Intent intent, int flags, final int startID) {
		if (intent != null) {
			final String action = intent.getAction();
			// onStartCommand runs on the main thread before the Intent is queued, so a CANCEL
			// takes effect while earlier work is still running.
			if ("com.fennora.aghanychar9ya.Audio134935.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true;
				if (store != null) {
					store.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startID);
	}

}
