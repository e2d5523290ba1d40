package com.fennora.aghanychar9ya;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Loads, expands and saves playlists.
 * After loading, can expand the current playlist with file names, titles, descriptions and
 * track types taken from string-array resources whose IDs are passed as intent extras.
 * Can save the current in-memory playlist to a file.
 * Reports the status back to the calling application through a shared preference
 * status value, and through broadcasts containing some info (depending on action).
 */
public class Audio134955_PlaylistManager extends IntentService {

	/**
	 * Action constants for starting the service.
	 */
	// action to load a saved playlist into the current playlist variable
	private static final String ACTION_LOAD = "com.fennora.aghanychar9ya.Audio134955.PlaylistManager.action.LOAD";
	// action to save the current playlist to a file
	private static final String ACTION_SAVE = "com.fennora.aghanychar9ya.Audio134955.PlaylistManager.action.SAVE";
	// action to expand the current playlist
	private static final String ACTION_EXPAND = "com.fennora.aghanychar9ya.Audio134955.PlaylistManager.action.EXPAND";
	// action to cancel playlist loading and/or expanding and/or saving in progress
	private static final String ACTION_CANCEL = "com.fennora.aghanychar9ya.Audio134955.PlaylistManager.action.CANCEL";

	/**
	 * Extra constants for controlling the service.
	 */
	private static final String EXTRA_FILENAME = "com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME";
	/**
	 * Extra keys have no class-specific part, unlike the action and broadcast names above, so
	 * callers use the same keys whichever action they send.
	 */
	private static final String EXTRA_MAX_AGE_MILLISECS =
			"com.fennora.aghanychar9ya.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_FILES_RES_ID =
			"com.fennora.aghanychar9ya.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID =
			"com.fennora.aghanychar9ya.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID =
			"com.fennora.aghanychar9ya.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID =
			"com.fennora.aghanychar9ya.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_PLAYLIST_ID =
			"com.fennora.aghanychar9ya.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING =
			"com.fennora.aghanychar9ya.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_STATUS = "com.fennora.aghanychar9ya.PlaylistManager.extra.STATUS";

	/**
	 * Broadcast action constants, to be broadcasted back to caller app as needed.
	 */
	// broadcast action constant for a successfully-loaded playlist.
	private static final String BROADCAST_PLAYLIST_LOADED =
			"com.fennora.aghanychar9ya.Audio134955.PlaylistManager.broadcast.PLAYLIST_LOADED";
	// broadcast if no playlist could be loaded from the filename provided.
	private static final String BROADCAST_PLAYLIST_NOT_LOADED =
			"com.fennora.aghanychar9ya.Audio134955.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	// broadcast action constant that the playlist has been successfully expanded.
	private static final String BROADCAST_PLAYLIST_EXPANDED =
			"com.fennora.aghanychar9ya.Audio134955.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	// broadcast action constant that the playlist has been successfully saved.
	private static final String BROADCAST_PLAYLIST_SAVED =
			"com.fennora.aghanychar9ya.Audio134955.PlaylistManager.broadcast.PLAYLIST_SAVED";
	// broadcast action constant that the playlist loading/saving/expanding has failed.
	private static final String BROADCAST_ERROR =
			"com.fennora.aghanychar9ya.Audio134955.PlaylistManager.broadcast.ERROR";

	// for storing service operation status in shared preferences so app can look it up if needed.
	private static final String STATUS = "STATUS";
	// name for a set of SharedPreferences that app can use to check status.
	private static final String PLAYLIST_MANAGER_PREFS =
			"com.fennora.aghanychar9ya.Audio134955.PlaylistManager";

	// the playlist currently held in memory
	private static Playlist currentPlaylist;

	// the current status of operations handled here
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	// we need to instantiate these so we can stop them on service destruction
	private volatile PlaylistExpander expander;
	/**
	 * volatile because onStartCommand and onDestroy read these on the main thread while
	 * onHandleIntent replaces them on the worker thread, one new instance per operation.
	 */
	private volatile PlaylistStore store;

	// default expiry time of a playlist on file - this is 1 day in milliseconds
	private static final long DEFAULT_MAX_AGE = 60 * 60 * 24 * 1000;

	// used for cancelling all these operations
	private volatile boolean cancelled;

	/**
	 * Constructor, just calls super with a tag name.
	 */
    public Audio134955_PlaylistManager() {
        // IntentService uses this name for its worker thread, which handles queued intents one at
        // a time.
        super("Audio134955_PlaylistManager");
    }

	/**
	 * Getter for the current playlist loaded by this service.
	 * Will always use this instance during the life of the app
	 * (or until the next load/expand operation).
	 *
	 * @return the currently-loaded playlist instance.
	 */
	static Playlist getCurrentPlaylist() {
		// Static, so it outlives this service instance and is shared across the process. It is
		// null until the first successful load. Only a successful load, a successful expand or
		// setCurrentPlaylist replaces it.
		return currentPlaylist;
	}

	/**
	 * Load the playlist from file, and return it.
	 * Only called from this service.
	 * Returns null if no saved playlist is found, or it's too old.
	 *
	 * @return the loaded playlist, or null.
	 */
	private Playlist loadPlaylist(String startupFile, long maxAge) {
		// The playlist is returned only with status FRESH; STALE, NOT_FOUND and ERROR_LOADING
		// return null. If the store reports cancelled without throwing, the status set by the
		// caller is left as it was; if it reports failed, the status is ERROR_LOADING.
		long dateNowMillis;
		long fileAgeMillis;
		Playlist playlist = null;

		store = new PlaylistStore();

		try {
			dateNowMillis = System.currentTimeMillis();
			store.load(this, startupFile);
			if (!store.isCancelled() && !store.isFailed()) {
				fileAgeMillis = dateNowMillis - store.timestamp;
				// A maxAge of zero or less accepts a file of any age. A save time later than now
				// gives a negative age, which counts as stale. Example: saved 2 h ago gives
				// 7,200,000 ms, within the default 86,400,000 ms, so FRESH.
				if (maxAge <= 0 || (fileAgeMillis >= 0 && fileAgeMillis <= maxAge)) {
					playlist = store.readPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
				} else {
					// if the file contained no exception but was out of date, warn the caller
					setStatus(PlaylistStatus.STALE);
				}
			} else if (store.isFailed()) {
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		} catch (FileNotFoundException e) {
			// FileNotFoundException is an IOException, so this catch must stay ahead of the
			// general one.
			setStatus(PlaylistStatus.NOT_FOUND);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}

		return playlist;
	}

	/**
	 * Determine the last-recorded status of this service.
	 * Returns the contents of the shared preference STATUS.
	 *
	 * @return the last-recorded status of this service.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		SharedPreferences prefs;
		PlaylistStatus lastStatus = PlaylistStatus.UNKNOWN;

		// Reads the value setStatus writes; if it was never written, the result is UNKNOWN. The
		// stored string must be a PlaylistStatus constant name, since valueOf throws
		// IllegalArgumentException for any other.
		prefs = context.getSharedPreferences(PLAYLIST_MANAGER_PREFS, Context.MODE_PRIVATE);
		if (prefs != null && (prefs.contains(STATUS))) {
			lastStatus = PlaylistStatus.valueOf(
					prefs.getString(STATUS, PlaylistStatus.UNKNOWN.name()));
		}
		return lastStatus;
	}

	/**
	 * Some other means of setting the current playlist.
	 *
	 * @param playlist the playlist to go into currentPlaylist.
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Save the passed playlist to file, handling any exceptions.
	 *
	 * @param playlist playlist to save.
	 * @param destFile filename.
	 */
	private void savePlaylist(Playlist playlist, String destFile) {

		// A null playlist here means a save was asked for before any successful load or expand.
		if (playlist == null || destFile == null || "".equals(destFile)) {
			// can't go any further
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(destFile, null);
			return;
		}
		setStatus(PlaylistStatus.SAVING);

		// fire up the object for saving the playlist
		store = new PlaylistStore(playlist);
		try {
			// The SAVED broadcast goes out only when save returns without an IOException; the
			// filename extra lets listeners match it to their request.
			store.save(this, destFile);
			setStatus(PlaylistStatus.SAVED);

			// send a broadcast to any listeners, so they know the playlist was saved OK
			Intent intent = new Intent();
			intent.setAction(BROADCAST_PLAYLIST_SAVED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra(EXTRA_FILENAME, destFile);
			sendBroadcast(intent);
		} catch (IOException e) {
			e.printStackTrace();
			// tell caller that save didn't work.
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(destFile, null);
		}

		return;
	}

	/**
	 * Set the instance status, and update the STATUS stored in the shared
	 * preferences of this service to the same value, so client code will know
	 * what's happening behind the scenes.
	 *
	 * @param newStatus the status we now want to record in the saved shared prefs.
	 */
	private void setStatus(PlaylistStatus newStatus) {
		SharedPreferences prefs;
		SharedPreferences.Editor editor;

		// The field is set first because broadcastError reads it into EXTRA_STATUS.
		this.status = newStatus;
		prefs = getSharedPreferences(PLAYLIST_MANAGER_PREFS, Context.MODE_PRIVATE);
		if (prefs != null) {
			editor = prefs.edit();
			if (editor != null) {
				// this will just replace the value if already present
				editor.putString(STATUS, newStatus.name());

				// commit writes synchronously, so the new status is stored before any broadcast
				// that follows, and readStatus in a receiver sees it.
				editor.commit();
			}
		}
	}

	/**
	 * Broadcast an intent to a calling activity, that there has been an error.
	 * Client should query us for the error status.
	 *
	 * @param fileName included in intent if not null.
	 * @param id included in intent if not null.
	 */
	private void broadcastError(String fileName, String id) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Carries whatever setStatus last recorded, so every caller sets the status before calling
		// this.
		intent.putExtra(EXTRA_STATUS, status.name());

		if (fileName != null) {
			intent.putExtra(EXTRA_FILENAME, fileName);
		}
		if (id != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, id);
		}
		sendBroadcast(intent);
	}

	/**
	 * Check whether this service is expanding anything right now.
	 *
	 * @return whether this service is expanding anything right now.
	 */
	static boolean isExpanding(ContextWrapper wrapper) {
		// These checks read the stored value, not the live field, so they work from any context; a
		// status left at LOADING, EXPANDING or SAVING keeps reading as busy until the next
		// setStatus.
		PlaylistStatus status = readStatus(wrapper);
		return (status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Check whether this service is loading or expanding anything right now.
	 *
	 * @return whether this service is loading or expanding anything right now.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper wrapper) {
		PlaylistStatus status = readStatus(wrapper);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	/**
	 * Check whether this service is saving or expanding anything right now.
	 *
	 * @return whether this service is saving or expanding anything right now.
	 */
	static boolean isSavingOrExpanding(ContextWrapper wrapper) {
		PlaylistStatus status = readStatus(wrapper);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// A store is not marked cancelled while the status is SAVING, so a write in progress is
		// left to finish.
		if (status != PlaylistStatus.SAVING
				&& store != null
				&& (store.isPending() || store.isRunning())) {
			store.state = TaskState.CANCELLED;
		}
		if (expander != null
				&& (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Implements the 3 main commands: load, save and expand.
	 * Note the EXPAND command serialises the playlist after expansion if
	 * SAVE_AFTER_EXPANDING is true.
	 *
	 * @param intent the intent received by the service.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		long maxAge;
		if (intent == null) {
			return;
		}
		final String action = intent.getAction();

		if (ACTION_LOAD.equals(action)) {
			setStatus(PlaylistStatus.LOADING);
			String dataFile =
					intent.getStringExtra(EXTRA_FILENAME);
			// Without the extra, the limit is DEFAULT_MAX_AGE, 86,400,000 ms (one day); zero or
			// less accepts a file of any age.
			maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE);
			// loadPlaylist will catch any exceptions and update status appropriately
			if (dataFile == null || "".equals(dataFile)) {
				setStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(dataFile, null);
				return;
			}

			Playlist newPlaylist = loadPlaylist(dataFile, maxAge);
			// Checked after loading, so a cancel that arrived during the load overrides FRESH or
			// STALE. The loaded playlist is then dropped and currentPlaylist keeps its old value.
			if (cancelled
					|| (store != null && store.isCancelled())
					|| (expander != null && expander.isCancelled())) {
				setStatus(PlaylistStatus.CANCELLED_LOADING);
				broadcastError(dataFile, null);
				return;
			}
			if (newPlaylist != null) {
				// send a broadcast to any listeners, so they know we loaded the music
				Intent broadcast = new Intent();
				// currentPlaylist is set before sending, so receivers calling
				// getCurrentPlaylist see the new playlist.
				broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
				broadcast.addCategory(Intent.CATEGORY_DEFAULT);
				// set the current playlist to the new one.
				currentPlaylist = newPlaylist;
				broadcast.putExtra(EXTRA_FILENAME, dataFile);
				sendBroadcast(broadcast);
			} else {
				// send a broadcast to any listeners, so they know PlaylistManager did try
				// to load the playlist, but it couldn't
				Intent broadcast = new Intent();
				broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
				broadcast.addCategory(Intent.CATEGORY_DEFAULT);
				// Status here is NOT_FOUND, STALE or ERROR_LOADING.
				broadcast.putExtra(EXTRA_STATUS, status.name());
				broadcast.putExtra(EXTRA_FILENAME, dataFile);
				sendBroadcast(broadcast);
			}
			return;
		}

		if (ACTION_EXPAND.equals(action)) {
			setStatus(PlaylistStatus.EXPANDING);
			Playlist playlist = currentPlaylist;
			// technically, we should already have the loaded playlist at this point...
			if (playlist == null) {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				// no playlist ID to include in the broadcast, since we don't have one
				broadcastError(null, null);
				return;
			}
			// Taken before expansion, so error broadcasts can name the playlist even when
			// expansion yields nothing.
			String id = playlist.getId();
			// Each ID must name an existing string-array resource; with the default 0,
			// getStringArray throws Resources.NotFoundException.
			int titlesId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
			int descriptionsId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
			int trackTypesId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
			int filesId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
			String saveFilename = intent.getStringExtra(EXTRA_FILENAME);
			boolean save = false;
			Playlist expandedPlaylist = null;
			// A null filename passes this test, so save can still be requested; savePlaylist then
			// reports ERROR_SAVING.
			if (!"".equals(saveFilename)) {
				save = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
			}
			// Set on the main thread by onStartCommand; once set, no expander is created for this
			// intent.
			if (cancelled) {
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, playlist.getId());
				return;
			} else {
				Resources res = getResources();
				if (res != null) {

					expander = new PlaylistExpander(playlist.getId(), playlist.getName());
					String[] filesArray = res.getStringArray(filesId);
					String[] titlesArray = res.getStringArray(titlesId);
					String[] descriptionsArray = res.getStringArray(descriptionsId);
					String[] trackTypesArray = res.getStringArray(trackTypesId);

					// The four resource arrays go in files, titles, descriptions, track types
					// order, after the playlist's own data.
					expandedPlaylist = expander.setOwner(playlist.getOwner())
							.setLoadMode(playlist.getLoadMode())
							.setCurrentIndex(playlist.getCurrentIndex())
							.setPlayOrder(playlist.getPlayOrder())
							.setRepeatMode(playlist.getRepeatMode())
							.addTracks(filesArray, titlesArray, descriptionsArray, trackTypesArray).build();
				}
			}

			// again, check if we've been cancelled, regardless of whether expansion succeeded.
			if (expander != null && expander.isCancelled()) {
				// A cancel seen here drops any built playlist and leaves currentPlaylist
				// unchanged.
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, id);
				return;
			}
			if (expandedPlaylist != null) {
				// after this point, the current playlist will be fully set up with any file data
				setStatus(PlaylistStatus.EXPANDED);
				// send a broadcast to any listeners, so they know the in-memory playlist
				// has changed.
				Intent broadcast = new Intent();
				// currentPlaylist is replaced before sending, so receivers calling
				// getCurrentPlaylist get the expanded playlist.
				broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
				broadcast.addCategory(Intent.CATEGORY_DEFAULT);
				// set the current playlist to the new expanded one.
				currentPlaylist = expandedPlaylist;
				broadcast.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
				sendBroadcast(broadcast);
				// EXPANDED has already been broadcast, so a failed save afterwards only adds an
				// ERROR broadcast.
				if (save) {
					// serialise the expanded playlist if requested.
					savePlaylist(expandedPlaylist, saveFilename);
				}
			} else {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, id);
				return;
			}
			return;
		}

		if (ACTION_SAVE.equals(action)) {
			// savePlaylist sets SAVING again, or ERROR_SAVING at once when there is no current
			// playlist or filename.
			setStatus(PlaylistStatus.SAVING);
			String filename =
					intent.getStringExtra(EXTRA_FILENAME);
			// savePlaylist will catch any exceptions and update status appropriately
			savePlaylist(currentPlaylist, filename);
			return;
		}

		// The cancel intent still reaches the queue after onStartCommand has handled it, and ends
		// here.
		if (ACTION_CANCEL.equals(action)) {
			// cancelling is handled in onStartCommand
			return;
		}
	}

	/**
	 * Called when the service is started.
	 * Allows an optional intent to perform special actions before normal handling.
	 * Here, just stop the service if there's a cancel.
	 *
	 * @param intent the intent received by the service.
	 * @param flags flags
	 * @param startId id
	 * @return the result of the superclass implementation
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread before the intent is queued, so a cancel takes effect while
		// onHandleIntent is still busy with an earlier intent.
		if (intent != null) {
			if (ACTION_CANCEL.equals(intent.getAction())) {
				cancelled = true;
				if (store != null) {
					store.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				// stopSelf without a start ID stops the service even if other intents are still
				// queued; onDestroy follows.
				stopSelf();
			}
		}
		// Every intent, a cancel included, is still queued for onHandleIntent by the superclass.
		return super.onStartCommand(intent, flags, startId);
	}
}
