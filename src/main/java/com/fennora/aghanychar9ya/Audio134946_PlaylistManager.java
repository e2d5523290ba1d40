/*
 * Runs playlist load, expand and save requests one intent at a time on the IntentService worker
 * thread, and reports each outcome as a broadcast whose action carries the Audio134946 prefix.
 * Every status change goes through setStatus, which keeps the status in a field and also writes it
 * to a private SharedPreferences file, so the static queries can read it from any context. A
 * loaded or expanded playlist is kept in a static field, and EXPAND and SAVE work on whatever that
 * field holds, so a LOAD or a setCurrentPlaylist call must come first. CANCEL is caught in
 * onStartCommand on the main thread, where it flags the running store or expander and asks the
 * service to stop; the worker checks those flags after its steps.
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

public class Audio134946_PlaylistManager extends IntentService {
	/**
	 * Static, so it is shared by every instance of this service and by callers of
	 * getCurrentPlaylist and setCurrentPlaylist; LOAD and EXPAND replace it only when they
	 * succeed.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Volatile because the worker thread assigns these while onStartCommand and onDestroy read
	 * them on the main thread to cancel the task in flight.
	 */
	private volatile PlaylistStore storage;
	private volatile PlaylistExpander expander;
	
	/**
	 * Only a CANCEL in onStartCommand sets this, and nothing clears it, so any later LOAD or
	 * EXPAND in this instance ends as cancelled.
	 */
	private volatile boolean cancelled;
	/**
	 * The in-memory copy of what setStatus persists; broadcastError and the PLAYLIST_NOT_LOADED
	 * intent read it, so it must be set before they run.
	 */
	private volatile PlaylistStatus status;

	public Audio134946_PlaylistManager() {
		// The string names the worker thread; the UNKNOWN status lives only in memory until the
		// first setStatus call writes a value out.
		super("Audio134946_PlaylistManager");
		status = PlaylistStatus.UNKNOWN;
	}
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	/**
	 * Returns null when the file is missing, stale, unreadable, failed or cancelled. The status
	 * set here is what the PLAYLIST_NOT_LOADED broadcast carries; it stays LOADING on cancel and
	 * is ERROR_LOADING on failure.
	 */
	private Playlist loadPlaylist(String playlistFilename, long maxAgeMillis) {
		Playlist playlist = null;
		storage = new PlaylistStore();	
		try {
			// Taken before load(), so the time spent opening is not counted in the age.
			long beginTs = System.currentTimeMillis();
			storage.load(this, playlistFilename);
			if (storage.isCancelled()) return null;
			if (storage.isFailed()) {
				setStatus(PlaylistStatus.ERROR_LOADING);
				return null;
			}
			// Example: a beginTs of 100,000 and a stored timestamp of 40,000 give an age of
			// 60,000, well under the default limit of 86,400,000, so the file is read and marked
			// FRESH.
			long age = beginTs - storage.timestamp;
			// A max age of zero or less turns the check off; a negative age means the stored
			// timestamp lies after beginTs, and it is treated as stale too.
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
	 * Reads the value that setStatus wrote under "STATUS" in the same preferences file, so any
	 * context in the app can see the last status; with no key saved the result is UNKNOWN.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences(
				"com.fennora.aghanychar9ya.Audio134946.PlaylistManager", Context.MODE_PRIVATE);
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
		// A null playlist or a null or empty filename skips the store entirely and falls through
		// to ERROR_SAVING below.
		if (playlist != null && playlistFilename != null && !"".equals(playlistFilename)) {
			setStatus(PlaylistStatus.SAVING);
			// Replaces any load-side store, so a later CANCEL or onDestroy acts on this save task.
			storage = new PlaylistStore(playlist);
			try {
				storage.save(this, playlistFilename);
				setStatus(PlaylistStatus.SAVED);				
				Intent i = new Intent();
				i.setAction("com.fennora.aghanychar9ya.Audio134946.PlaylistManager.broadcast.PLAYLIST_SAVED");
				i.addCategory(Intent.CATEGORY_DEFAULT);
				i.putExtra(
						"com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME",
						playlistFilename);
				sendBroadcast(i);
				// Returning here skips the error report below, which is reached only on rejected
				// input or an IOException.
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(playlistFilename, null);
	}
	
	/**
	 * commit() writes synchronously, which is acceptable because only the worker thread calls
	 * this; when it returns, readStatus sees the new value.
	 */
	private void setStatus(PlaylistStatus newStatus) {
		this.status = newStatus;
		SharedPreferences prefs = this.getSharedPreferences(
				"com.fennora.aghanychar9ya.Audio134946.PlaylistManager",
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
	 * Sends status.name() from the field, so callers set the failure status first; the filename
	 * and playlist ID are added only when non-null.
	 */
	private void broadcastError(String filename, String playlistID) {
		Intent i = new Intent();
		i.setAction("com.fennora.aghanychar9ya.Audio134946.PlaylistManager.broadcast.ERROR");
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
	 * These queries read the persisted status, not the field, so they work from any ContextWrapper
	 * without holding a service instance.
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
		// A save in progress is left alone, so a shutdown during SAVING does not mark that store
		// cancelled.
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
			if ("com.fennora.aghanychar9ya.Audio134946.PlaylistManager.action.LOAD".equals(action)) {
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
				// Checked after the load returns, so a cancel that arrived during load() reports
				// CANCELLED_LOADING instead of a result.
				if (cancelled ||
						(storage != null && storage.isCancelled()) ||
						(expander != null && expander.isCancelled())) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(playlistFilename, null);
					return;
				}
				// On PLAYLIST_NOT_LOADED the previous current playlist is kept unchanged.
				if (playlist != null) {
					Intent i = new Intent();
					i.setAction("com.fennora.aghanychar9ya.Audio134946.PlaylistManager.broadcast.PLAYLIST_LOADED");
					i.addCategory(Intent.CATEGORY_DEFAULT);
					currentPlaylist = playlist;
					i.putExtra(
	        				"com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME",
	        				playlistFilename);
					sendBroadcast(i);
				} else {
					Intent i = new Intent();
					i.setAction("com.fennora.aghanychar9ya.Audio134946.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
					i.addCategory(Intent.CATEGORY_DEFAULT);
					i.putExtra(
	        				"com.fennora.aghanychar9ya.PlaylistManager.extra.STATUS",
	        				status.name());
					i.putExtra(
	        				"com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME",
	        				playlistFilename);
					sendBroadcast(i);
				}
			} else if ("com.fennora.aghanychar9ya.Audio134946.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// EXPAND needs a current playlist from an earlier LOAD or setCurrentPlaylist;
				// without one it fails at once, and the error carries no ID.
				Playlist playlist = currentPlaylist;
				if (playlist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}
				// Taken up front so the cancel and error broadcasts can name the playlist even
				// when the expanded result is null.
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
				// A null filename passes the empty-string test, so with the flag set it reaches
				// savePlaylist, which then reports ERROR_SAVING.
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
						// The new playlist keeps the source's ID and name and copies its owner,
						// load mode, current index, play order and repeat mode; the four resource
						// arrays are then handed together to addTracks.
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
				// Checked after build(), so a CANCEL that arrives during expansion wins over a
				// built result.
				if (expander != null && expander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistID);
				} else if (playlist != null) {
					setStatus(PlaylistStatus.EXPANDED);
					Intent i = new Intent();
					i.setAction("com.fennora.aghanychar9ya.Audio134946.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
					i.addCategory(Intent.CATEGORY_DEFAULT);
					currentPlaylist = playlist;
					i.putExtra(
	        				"com.fennora.aghanychar9ya.PlaylistManager.extra.PLAYLIST_ID",
	        				playlist.getId());
					sendBroadcast(i);
					// EXPANDED is broadcast before saving; the save then overwrites the status
					// with SAVED or ERROR_SAVING.
					if(saveAfterExpanding) {
						savePlaylist(playlist, playlistFilename);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistID);
				}
			} else if("com.fennora.aghanychar9ya.Audio134946.PlaylistManager.action.SAVE".equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				String playlistFilename = intent.getStringExtra(
						"com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME");
				// Saves whatever the static field holds at this moment; if it is null,
				// savePlaylist reports ERROR_SAVING.
				savePlaylist(currentPlaylist, playlistFilename);
			} else if ("com.fennora.aghanychar9ya.Audio134946.PlaylistManager.action.CANCEL".equals(action)) {
				// Already handled in onStartCommand()
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startID) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.fennora.aghanychar9ya.Audio134946.PlaylistManager.action.CANCEL".equals(action)) {
				// onStartCommand runs on the main thread before the intent is queued, so a CANCEL
				// reaches the LOAD or EXPAND the worker is already running instead of waiting
				// behind it.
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
		// The CANCEL intent is still queued here and later reaches onHandleIntent, which does
		// nothing with it.
		return super.onStartCommand(intent, flags, startID);
	}
}
