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
public class Audio134937_PlaylistManager extends IntentService {

	public Audio134937_PlaylistManager() {
		// The name given here is the worker thread's name; onHandleIntent runs on that thread, one
		// Intent at a time.
		super("Audio134937_PlaylistManager");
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
			// Time is taken before the read, so a slow read does not make the file look older.
			long now = System.currentTimeMillis();
			store.load(this, filename);
			// A cancelled read that did not throw sets no status here; it stays LOADING and
			// null is returned. A failed read sets ERROR_LOADING.
			if (!store.isCancelled() && !store.isFailed()) {
				long age = now - store.timestamp;
				// A maxAge of zero or less accepts any age. Otherwise the age must be within
				// 0..maxAge, and a timestamp in the future counts as stale. Example: with
				// maxAge 86400000 ms, a file 3600000 ms (1 h) old is FRESH.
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
		// The preference file name and the STATUS key must match those in setStatus, or this
		// returns UNKNOWN.
		SharedPreferences prefs = context.getSharedPreferences("com.fennora.aghanychar9ya.Audio134937.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains("STATUS")) {
				// valueOf throws IllegalArgumentException for an unknown name, so a renamed
				// PlaylistStatus constant breaks reading values stored under the old name.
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
		// EXPANDING is included here and in isSaving because an expansion may end with a save.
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
		// A null playlist, or a null or empty filename, goes straight to ERROR_SAVING.
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			store = new PlaylistStore(playlist);
			try {
				store.save(this, filename);
				// SAVED is stored before the broadcast so receivers that query readStatus see it.
				setStatus(PlaylistStatus.SAVED);
				Intent intent = new Intent();
				intent.setAction("com.fennora.aghanychar9ya.Audio134937.PlaylistManager.broadcast.PLAYLIST_SAVED");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", filename);
				sendBroadcast(intent);
				return;
			} catch (IOException err) {
				err.printStackTrace();
			}
		}
		// Reached on rejected input and on IOException; a null filename is left out of the error
		// broadcast.
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * The field and the stored value are updated together; commit writes synchronously, so a
	 * following broadcast never runs ahead of the stored status.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		SharedPreferences prefs = getSharedPreferences("com.fennora.aghanychar9ya.Audio134937.PlaylistManager", Context.MODE_PRIVATE);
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
		intent.setAction("com.fennora.aghanychar9ya.Audio134937.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Sends the current status field, so setStatus must come before this call.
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
		// A store that is saving is not cancelled, so a write in progress can finish; a running
		// expander is always cancelled.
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
		// Runs on the worker thread; a CANCEL would wait here behind earlier Intents, so
		// cancelling is done in onStartCommand.
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.fennora.aghanychar9ya.Audio134937.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME");
				// The default is one day; zero or less disables the age check.
				long maxAge = intent.getLongExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
				if (filename != null && !"".equals(filename)) {
					Playlist playlist = loadPlaylist(filename, maxAge);
					// Cancellation takes priority over a loaded playlist. An expander still
					// cancelled from an earlier EXPAND also yields CANCELLED_LOADING.
					if (cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (playlist != null) {
						// Move the Playlist into memory
						Intent broadcast = new Intent();
						broadcast.setAction("com.fennora.aghanychar9ya.Audio134937.PlaylistManager.broadcast.PLAYLIST_LOADED");
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						// Assigned before the broadcast so receivers can read it through
						// getCurrentPlaylist.
						currentPlaylist = playlist;
						broadcast.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", filename);
						sendBroadcast(broadcast);
					} else {
						// Broadcast not loaded
						Intent broadcast = new Intent();
						broadcast.setAction("com.fennora.aghanychar9ya.Audio134937.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						// Here the status is NOT_FOUND, STALE or ERROR_LOADING.
						broadcast.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.STATUS", status.name());
						broadcast.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", filename);
						sendBroadcast(broadcast);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if ("com.fennora.aghanychar9ya.Audio134937.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// currentPlaylist is static: all instances share it, and it survives onDestroy for
				// the life of the process.
				Playlist oldPlaylist = currentPlaylist;
				if (oldPlaylist != null) {
					String playlistID = oldPlaylist.getId();
					// All four resource IDs are required; a missing extra gives 0, for which
					// getStringArray throws Resources.NotFoundException.
					int filesResID = intent.getIntExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResID = intent.getIntExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsResID = intent.getIntExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResID = intent.getIntExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					final String saveFilename = intent.getStringExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME");
					// A null filename passes the empty check; savePlaylist then rejects it with
					// ERROR_SAVING.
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
					// Checked after build, so a cancel during the build overrides a built
					// playlist.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistID);
					} else if (playlist != null) {
						// Stored before the optional save, which then moves the status on to
						// SAVING and then to SAVED or ERROR_SAVING.
						setStatus(PlaylistStatus.EXPANDED);
						// Move the Playlist into memory
						Intent broadcast = new Intent();
						broadcast.setAction("com.fennora.aghanychar9ya.Audio134937.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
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
			} else if ("com.fennora.aghanychar9ya.Audio134937.PlaylistManager.action.SAVE".equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// With no current playlist this ends in ERROR_SAVING.
				savePlaylist(currentPlaylist, intent.getStringExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME"));
			} else if ("com.fennora.aghanychar9ya.Audio134937.PlaylistManager.action.CANCEL".equals(action)) {
				// Cancelling is handled in onStartCommand
			}
		}
	}

	/**
	 * Written on the main thread and read on the worker thread, hence volatile. Nothing here
	 * clears it, so after one CANCEL each later LOAD or EXPAND on this instance reports cancelled.
	 */
	private volatile boolean cancelled;

	@Override
	public int onStartCommand(Intent intent, int flags, final int startID) {
		if (intent != null) {
			final String action = intent.getAction();
			// onStartCommand runs on the main thread before queuing, so a CANCEL reaches the
			// running store or expander without waiting.
			if ("com.fennora.aghanychar9ya.Audio134937.PlaylistManager.action.CANCEL".equals(action)) {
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
