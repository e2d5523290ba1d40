/*
 * Carries out playlist load, expand and save requests sequentially on the IntentService worker
 * thread and announces each outcome through a broadcast whose action uses the Audio134948 prefix,
 * while the extra keys omit that prefix. Status changes all pass through setStatus, which stores
 * the value in a field and in a private SharedPreferences file, so the static checks can read it
 * through any context. The resulting playlist sits in a static field, and EXPAND and SAVE operate
 * on its current contents, so a LOAD or setCurrentPlaylist call has to happen beforehand. CANCEL
 * is intercepted in onStartCommand on the main thread, which flags the active store or expander
 * and requests a stop; the worker checks the flags after its steps.
 */
package com.fennora.aghanychar9ya;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio134948_PlaylistManager extends IntentService {
	/**
	 * Being static, it is shared across every instance of this service and with getCurrentPlaylist
	 * and setCurrentPlaylist; only a successful LOAD or EXPAND replaces it.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Volatile since the worker thread assigns these while the main thread reads them in
	 * onStartCommand and onDestroy to cancel the current task.
	 */
	private volatile PlaylistStore storage;
	private volatile PlaylistExpander expander;
	
	/**
	 * Set only by CANCEL in onStartCommand and never cleared, so any LOAD or EXPAND that follows
	 * in this instance ends as cancelled.
	 */
	private volatile boolean cancelled;
	/**
	 * Mirrors what setStatus persists; broadcastError and the PLAYLIST_NOT_LOADED intent read this
	 * field, so it has to be set before they run.
	 */
	private volatile PlaylistStatus status;

	public Audio134948_PlaylistManager() {
		// The string names the worker thread; UNKNOWN stays in memory only until the first
		// setStatus call persists a value.
		super("Audio134948_PlaylistManager");
		status = PlaylistStatus.UNKNOWN;
	}
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	/**
	 * Yields null for a missing, stale, unreadable, failed or cancelled file. The
	 * PLAYLIST_NOT_LOADED broadcast reports the status set here, which remains LOADING on cancel
	 * and is ERROR_LOADING on failure.
	 */
	private Playlist loadPlaylist(String playlistFilename, long maxAgeMillis) {
		Playlist playlist = null;
		storage = new PlaylistStore();	
		try {
			// Read before load(), so opening time does not add to the age.
			long beginTs = System.currentTimeMillis();
			storage.load(this, playlistFilename);
			if (storage.isCancelled()) return null;
			if (storage.isFailed()) {
				setStatus(PlaylistStatus.ERROR_LOADING);
				return null;
			}
			// Example: a beginTs of 500,000 and a stored timestamp of 200,000 give an age of
			// 300,000, far below the default 86,400,000, so the playlist is read and the status
			// becomes FRESH.
			long age = beginTs - storage.timestamp;
			// A max age of zero or below disables the test; a negative age means the stored
			// timestamp is later than beginTs, and that also counts as stale.
			if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
				setStatus(PlaylistStatus.STALE);
			} else {
				playlist = storage.readPlaylist(this);
				setStatus(PlaylistStatus.FRESH);
			}
		} catch (FileNotFoundException e) {
			setStatus(PlaylistStatus.NOT_FOUND);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}
		return playlist;
	}

	/**
	 * Reads the value that setStatus saved under "STATUS" in the same preferences file, letting
	 * any context see the last status; if nothing has been saved yet, the result is UNKNOWN.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences(
				"com.fennora.aghanychar9ya.Audio134948.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains("STATUS")) {
				status = PlaylistStatus.valueOf(prefs.getString("STATUS",PlaylistStatus.UNKNOWN.name()));
			}
		}
		return status;
	}
	
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	private void savePlaylist(Playlist playlist, String playlistFilename) {
		// A null playlist or a null or empty filename never reaches the store and ends in
		// ERROR_SAVING below.
		if (playlist != null && playlistFilename != null && !"".equals(playlistFilename)) {
			setStatus(PlaylistStatus.SAVING);
			// Overwrites any load-side store, so a CANCEL or onDestroy after this point targets
			// the save task.
			storage = new PlaylistStore(playlist);
			try {
				storage.save(this, playlistFilename);
				setStatus(PlaylistStatus.SAVED);				
				Intent i = new Intent();
				i.setAction("com.fennora.aghanychar9ya.Audio134948.PlaylistManager.broadcast.PLAYLIST_SAVED");
				i.addCategory(Intent.CATEGORY_DEFAULT);
				i.putExtra(
						"com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME",
						playlistFilename);
				sendBroadcast(i);
				// The early return skips the error path, which runs only on rejected input or an
				// IOException.
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(playlistFilename, null);
	}
	
	/**
	 * commit() writes synchronously, which is acceptable since only the worker thread calls this;
	 * once it returns, readStatus observes the new value.
	 */
	private void setStatus(PlaylistStatus newStatus) {
		this.status = newStatus;
		SharedPreferences prefs = this.getSharedPreferences(
				"com.fennora.aghanychar9ya.Audio134948.PlaylistManager",
				Context.MODE_PRIVATE);
		if (prefs != null) {
			Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("STATUS", newStatus.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * Uses status.name() from the field, so each caller sets the failure status beforehand; the
	 * filename and playlist ID go in only when non-null.
	 */
	private void broadcastError(String filename, String playlistID) {
		Intent i = new Intent();
		i.setAction("com.fennora.aghanychar9ya.Audio134948.PlaylistManager.broadcast.ERROR");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra(
				"com.fennora.aghanychar9ya.PlaylistManager.extra.STATUS",
				status.name());
		if (filename != null) {
			i.putExtra(
					"com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME",
					filename);
		}
		if (playlistID != null) {
			i.putExtra(
					"com.fennora.aghanychar9ya.PlaylistManager.extra.PLAYLIST_ID",
					playlistID);
		}
		sendBroadcast(i);
	}
	
	static boolean isExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * These checks use the stored status rather than the field, so they need only a ContextWrapper
	 * and no service instance.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.LOADING ||
				status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.SAVING ||
				status == PlaylistStatus.EXPANDING);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {		
		// A save that is under way is not touched, so destroying the service during SAVING does
		// not mark that store cancelled.
		if (status != PlaylistStatus.SAVING && storage != null &&
				(storage.isPending() || storage.isRunning())) {
			storage.state = TaskState.CANCELLED;
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.fennora.aghanychar9ya.Audio134948.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String playlistFilename = intent.getStringExtra(
						"com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME");
				final long maxAgeMillis = intent.getLongExtra(
						"com.fennora.aghanychar9ya.PlaylistManager.extra.MAX_AGE_MILLISECS",
						DateUtils.DAY_IN_MILLIS);
				if (playlistFilename == null || "".equals(playlistFilename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(playlistFilename, null);
					return;
				}
				Playlist playlist = loadPlaylist(playlistFilename, maxAgeMillis);
				// Checked once the load returns, so a cancel received during load() yields
				// CANCELLED_LOADING rather than a result.
				if (cancelled ||
						(storage != null && storage.isCancelled()) ||
						(expander != null && expander.isCancelled())) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(playlistFilename, null);
					return;
				}
				// When PLAYLIST_NOT_LOADED is sent, the existing current playlist is left in
				// place.
				if (playlist != null) {
					Intent i = new Intent();
					i.setAction("com.fennora.aghanychar9ya.Audio134948.PlaylistManager.broadcast.PLAYLIST_LOADED");
					i.addCategory(Intent.CATEGORY_DEFAULT);
					currentPlaylist = playlist;
					i.putExtra(
	        				"com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME",
	        				playlistFilename);
					sendBroadcast(i);
				} else {
					Intent i = new Intent();
					i.setAction("com.fennora.aghanychar9ya.Audio134948.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
					i.addCategory(Intent.CATEGORY_DEFAULT);
					i.putExtra(
	        				"com.fennora.aghanychar9ya.PlaylistManager.extra.STATUS",
	        				status.name());
					i.putExtra(
	        				"com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME",
	        				playlistFilename);
					sendBroadcast(i);
				}
			} else if ("com.fennora.aghanychar9ya.Audio134948.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// EXPAND relies on a current playlist set by an earlier LOAD or
				// setCurrentPlaylist; with none it fails immediately, and the error has no
				// playlist ID.
				Playlist playlist = currentPlaylist;
				if (playlist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}
				// Captured first so that cancel and error broadcasts still carry the ID when no
				// expanded playlist is produced.
				String playlistID = playlist.getId(); 
				final int filesResID = intent.getIntExtra(
						"com.fennora.aghanychar9ya.PlaylistManager.extra.FILES_RES_ID",
						0);
				final int titlesResID = intent.getIntExtra(
						"com.fennora.aghanychar9ya.PlaylistManager.extra.TITLES_RES_ID",
						0);
				final int descriptionsResID = intent.getIntExtra(
						"com.fennora.aghanychar9ya.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
						0);		
				final int trackTypesResID = intent.getIntExtra(
						"com.fennora.aghanychar9ya.PlaylistManager.extra.TRACK_TYPES_RES_ID",
						0);
				final String playlistFilename = intent.getStringExtra(
						"com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME");
				// A null filename also passes the empty-string test, so with the flag on it goes
				// to savePlaylist, which answers with ERROR_SAVING.
				final boolean saveAfterExpanding = (
						!"".equals(playlistFilename) &&
						intent.getBooleanExtra(
								"com.fennora.aghanychar9ya.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
								false));
				// Expand from the playlist read at the start of this request
				Playlist source = playlist;
				playlist = null;
				if (cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistID);
					return;
				} else {
					Resources resources = getResources();
					if (resources != null) {
						// The result reuses the source's ID and name and copies its owner, load
						// mode, current index, play order and repeat mode, then receives the four
						// resource arrays together through addTracks.
						expander = new PlaylistExpander(
								source.getId(),
								source.getName());
						String[] files =
								resources.getStringArray(filesResID);
						String[] titles =
								resources.getStringArray(titlesResID);
						String[] descriptions =
								resources.getStringArray(descriptionsResID);
						String[] trackTypes =
								resources.getStringArray(trackTypesResID);
						playlist  = expander
								.setOwner(source.getOwner())
								.setLoadMode(source.getLoadMode())
								.setCurrentIndex(source.getCurrentIndex())
								.setPlayOrder(source.getPlayOrder())
								.setRepeatMode(source.getRepeatMode())
								.addTracks(files, titles, descriptions, trackTypes)
								.build();
					}
				}
				// Tested after build(), so a CANCEL arriving while expansion runs takes precedence
				// over the built playlist.
				if (expander != null && expander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistID);
				} else if (playlist != null) {
					setStatus(PlaylistStatus.EXPANDED);
					Intent i = new Intent();
					i.setAction("com.fennora.aghanychar9ya.Audio134948.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
					i.addCategory(Intent.CATEGORY_DEFAULT);
					currentPlaylist = playlist;
					i.putExtra(
	        				"com.fennora.aghanychar9ya.PlaylistManager.extra.PLAYLIST_ID",
	        				playlist.getId());
					sendBroadcast(i);
					// EXPANDED goes out before the save, which afterwards replaces the status with
					// SAVED or ERROR_SAVING.
					if(saveAfterExpanding) {
						savePlaylist(playlist, playlistFilename);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistID);
				}
			} else if("com.fennora.aghanychar9ya.Audio134948.PlaylistManager.action.SAVE".equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				String playlistFilename = intent.getStringExtra(
						"com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME");
				// Saves the static field's contents as they stand now; a null playlist makes
				// savePlaylist report ERROR_SAVING.
				savePlaylist(currentPlaylist, playlistFilename);
			} else if ("com.fennora.aghanychar9ya.Audio134948.PlaylistManager.action.CANCEL".equals(action)) {
				// Already handled in onStartCommand()
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startID) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.fennora.aghanychar9ya.Audio134948.PlaylistManager.action.CANCEL".equals(action)) {
				// This runs on the main thread before the intent joins the queue, so CANCEL
				// reaches a LOAD or EXPAND already in progress rather than waiting behind it.
				cancelled = true;
				if (storage != null) {
					storage.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				stopSelf();
			}
		}
		// The CANCEL intent is still enqueued here and later arrives at onHandleIntent, where it
		// is ignored.
		return super.onStartCommand(intent, flags, startID);
	}
}
