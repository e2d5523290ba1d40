/*
 * Handles load, expand and save requests for playlists one intent at a time on the IntentService
 * worker, and announces each result as a broadcast with CATEGORY_DEFAULT. LOAD reads a saved
 * playlist through PlaylistStore and, if its age is within the limit, stores it as the static
 * current playlist. EXPAND rebuilds that playlist with tracks from four string-array resources and
 * can save it afterwards; SAVE writes the current playlist out. setStatus records each step both
 * in a volatile field and in private shared preferences read by the static getStatus helpers.
 * CANCEL is intercepted in onStartCommand before queueing, so it reaches a job that is already
 * running.
 */
package com.fennora.aghanychar9ya;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio137119_PlaylistManager extends IntentService
{
	// Fields

	private volatile PlaylistStore storage;
	/**
	 * Builder for the EXPAND job in progress, replaced on each expansion and cancelled from the
	 * main thread by onStartCommand or onDestroy.
	 */
	private volatile PlaylistExpander expander;
	/**
	 * Set by CANCEL and not reset anywhere in this class, so every later LOAD or EXPAND on this
	 * instance takes its cancelled branch.
	 */
	private volatile boolean cancelled;
	/**
	 * Last status given to setStatus; the error and not-loaded broadcasts copy its name, so the
	 * status is always set before broadcasting.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Static, so it outlives any single service instance; successful LOAD and EXPAND jobs write
	 * it, and EXPAND and SAVE read it.
	 */
	private static Playlist currentPlaylist;

	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}

	/**
	 * Yields a playlist only for a load that is neither cancelled nor failed and whose timestamp
	 * is within maxAgeMillisecs. Any other case returns null, with the status at STALE, NOT_FOUND
	 * or ERROR_LOADING, or unchanged when the store was cancelled.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs)
	{
		Playlist playlist = null;

		storage = new PlaylistStore();

		try
		{
			// Taking the time before load means the age counts from the start of the request.
			long now = System.currentTimeMillis();

			storage.load(this, filename);

			if (!storage.isCancelled() && !storage.isFailed())
			{
				// A max age of zero or below disables staleness, and a negative age (timestamp
				// after now) counts as stale. For example, with a 3,600,000 ms limit, a file
				// stamped 4,000,000 ms ago is STALE.
				long age = now - storage.timestamp;

				// Is playlist stale?
				if (maxAgeMillisecs > 0 && (age < 0 || age > maxAgeMillisecs))
					setStatus(PlaylistStatus.STALE);
				else
				{
					// Parse playlist.
					playlist = storage.readPlaylist(this);
					// Because FRESH follows readPlaylist, an IOException thrown while parsing is
					// reported as ERROR_LOADING.
					setStatus(PlaylistStatus.FRESH);
				}
			}
			else if (storage.isFailed())
				setStatus(PlaylistStatus.ERROR_LOADING);
		}
		catch (FileNotFoundException e) { setStatus(PlaylistStatus.NOT_FOUND); }
		catch (IOException e)
		{
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}

		return playlist;
	}

	// Status

	static PlaylistStatus getStatus(ContextWrapper context)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		// The preferences file name is specific to this class, so its status never mixes with
		// another manager's; an absent key yields UNKNOWN.
		SharedPreferences prefs = context.getSharedPreferences("com.fennora.aghanychar9ya.Audio137119.PlaylistManager", MODE_PRIVATE);

		if (prefs != null && prefs.contains("STATUS"))
		{
			String statusName = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());

			// A stored name that is no PlaylistStatus constant makes valueOf throw
			// IllegalArgumentException.
			status = PlaylistStatus.valueOf(statusName);
		}

		return status;
	}

	static boolean isExpanding(ContextWrapper context)
	{
		return (getStatus(context) == PlaylistStatus.EXPANDING);
	}

	static boolean isLoadingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = getStatus(context);

		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = getStatus(context);

		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	// Constructor

	public Audio137119_PlaylistManager()
	{
		// The string passed to super names the worker thread that onHandleIntent runs on.
		super("Audio137119_PlaylistManager");
	}

	// Lifecycle callbacks

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		// A running save is left alone; other store tasks are cancelled.
		if (status != PlaylistStatus.SAVING)
		{
			// The CANCELLED state is written straight into the store's field, and only for a task
			// that is still running or pending.
			if (storage != null)
				if (storage.isRunning() || storage.isPending())
					storage.state = TaskState.CANCELLED;
		}
		// Unlike the store, the expander is cancelled even during a save.
		if (expander != null)
			if (expander.isRunning() || expander.isPending())
				expander.cancel();

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();

			// Action names carry this class's prefix, while extra keys do not; the job ends with
			// PLAYLIST_LOADED, PLAYLIST_NOT_LOADED or ERROR.
			if ("com.fennora.aghanychar9ya.Audio137119.PlaylistManager.action.LOAD".equals(action))
			{
				setStatus(PlaylistStatus.LOADING);

				final String FILENAME = intent.getStringExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME");
				long maxAgeMillisecs;

				// When the extra is missing, the limit is 86,400,000 ms (24 h × 60 min × 60 s ×
				// 1000 ms), which stays below the int maximum.
				maxAgeMillisecs = intent.getLongExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.MAX_AGE_MILLISECS", (24 * 60 * 60 * 1000));

				if (FILENAME != null && !"".equals(FILENAME))
				{
					Playlist playlist = loadPlaylist(FILENAME, maxAgeMillisecs);

					// Cancellation from any source wins, including an expander from a previous
					// EXPAND that was cancelled.
					if (!cancelled && (storage == null || !storage.isCancelled()) && (expander == null || !expander.isCancelled()))
					{
						if (playlist != null)
						{
							Intent broadcastIntent = new Intent();

							broadcastIntent.setAction("com.fennora.aghanychar9ya.Audio137119.PlaylistManager.broadcast.PLAYLIST_LOADED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

							// The static field is set before sending, so receivers reading
							// getCurrentPlaylist get the new playlist.
							currentPlaylist = playlist;

							broadcastIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", FILENAME);
							sendBroadcast(broadcastIntent);
						}
						else
						{
							Intent broadcastIntent = new Intent();

							broadcastIntent.setAction("com.fennora.aghanychar9ya.Audio137119.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The status passed on is what loadPlaylist set, for example STALE or
							// NOT_FOUND, so receivers can tell the reason.
							broadcastIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.STATUS", status.name());
							broadcastIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", FILENAME);
							sendBroadcast(broadcastIntent);
						}
					}
					else
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(FILENAME, null);
					}
				}
				else
				{
					// With no usable FILENAME nothing is loaded; a null FILENAME is simply left
					// out of the error broadcast.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(FILENAME, null);
				}
			}
			else if ("com.fennora.aghanychar9ya.Audio137119.PlaylistManager.action.EXPAND".equals(action))
			{
				// The playlist is read from the static field once, so the whole job works on the
				// same input.
				setStatus(PlaylistStatus.EXPANDING);

				Playlist playlist = currentPlaylist;

				if (playlist != null)
				{
					final String playlistId = playlist.getId();

					// Missing id extras default to 0; files, titles, descriptions and track types
					// are handed to addTracks as parallel arrays.
					final int FILES_RES_ID = intent.getIntExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILES_RES_ID", 0);
					final int TITLES_RES_ID = intent.getIntExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.TITLES_RES_ID", 0);
					final int DESCRIPTIONS_RES_ID = intent.getIntExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int TRACK_TYPES_RES_ID = intent.getIntExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					final String FILENAME = intent.getStringExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME");
					// Only an empty FILENAME disables saving here; a null FILENAME gets through
					// but makes savePlaylist report ERROR_SAVING.
					final boolean SAVE_AFTER_EXPANDING = (!"".equals(FILENAME) && intent.getBooleanExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));

					Playlist expandedPlaylist = null;

					// A cancel already recorded on this instance stops the job before any
					// resources are loaded.
					if (cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
						return;
					}
					else
					{
						Resources resources = getResources();

						if (resources != null)
						{
							expander = new PlaylistExpander(playlist.getId(), playlist.getName());

							String[] files = resources.getStringArray(FILES_RES_ID);
							String[] titles = resources.getStringArray(TITLES_RES_ID);
							String[] descriptions = resources.getStringArray(DESCRIPTIONS_RES_ID);
							String[] trackTypes = resources.getStringArray(TRACK_TYPES_RES_ID);

							// The new playlist keeps the current one's owner, load mode, current
							// index, play order and repeat mode, plus the tracks from the
							// resources.
							expandedPlaylist = expander.setOwner(playlist.getOwner())
									.setLoadMode(playlist.getLoadMode())
									.setCurrentIndex(playlist.getCurrentIndex())
									.setPlayOrder(playlist.getPlayOrder())
									.setRepeatMode(playlist.getRepeatMode())
									.addTracks(files, titles, descriptions, trackTypes)
									.build();
						}
					}

					// Testing after build lets a cancel that arrives during building discard the
					// result.
					if (expander != null && expander.isCancelled())
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else
					{
						if (expandedPlaylist != null)
						{
							// The status becomes EXPANDED before the broadcast; an optional save
							// then moves it to SAVING, then SAVED or ERROR_SAVING.
							setStatus(PlaylistStatus.EXPANDED);

							Intent intentBroadcast = new Intent();

							intentBroadcast.setAction("com.fennora.aghanychar9ya.Audio137119.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);

							currentPlaylist = expandedPlaylist;

							intentBroadcast.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
							sendBroadcast(intentBroadcast);

							if (SAVE_AFTER_EXPANDING)
								savePlaylist(expandedPlaylist, FILENAME);
						}
						else
						{
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, playlistId);
						}
					}
				}
				else
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if ("com.fennora.aghanychar9ya.Audio137119.PlaylistManager.action.SAVE".equals(action))
			{
				// Saves the playlist that is current when this intent runs, whether it came from
				// LOAD, EXPAND or setCurrentPlaylist.
				setStatus(PlaylistStatus.SAVING);

				final String FILENAME = intent.getStringExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME");

				savePlaylist(currentPlaylist, FILENAME);
			}
			else if ("com.fennora.aghanychar9ya.Audio137119.PlaylistManager.action.CANCEL".equals(action))
			{
				// Cancelling is handled in onStartCommand().
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// onStartCommand runs on the main thread ahead of the queue, so CANCEL flags the job in
		// progress at once. The intent is still queued and is ignored when it reaches
		// onHandleIntent.
		if (intent != null)
			if ("com.fennora.aghanychar9ya.Audio137119.PlaylistManager.action.CANCEL".equals(intent.getAction()))
			{
				cancelled = true;

				if (storage != null)
					storage.state = TaskState.CANCELLED;
				if (expander != null)
					expander.cancel();

				stopSelf();
			}

		return super.onStartCommand(intent, flags, startId);
	}

	// Saving

	private void savePlaylist(Playlist playlist, String filename)
	{
		// A null playlist, a missing or empty filename, or a failed save all fall through to
		// ERROR_SAVING.
		if (playlist != null && filename != null && !"".equals(filename))
		{
			setStatus(PlaylistStatus.SAVING);

			// The field now holds the save task, which onDestroy skips while the status is SAVING.
			storage = new PlaylistStore(playlist);

			try
			{
				storage.save(this, filename);

				setStatus(PlaylistStatus.SAVED);

				Intent intentBroadcast = new Intent();

				intentBroadcast.setAction("com.fennora.aghanychar9ya.Audio137119.PlaylistManager.broadcast.PLAYLIST_SAVED");
				intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);

				intentBroadcast.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", filename);

				sendBroadcast(intentBroadcast);

				// Returning here keeps a successful save from reaching the error code below.
				return;
			}
			catch (IOException e) { e.printStackTrace(); }
		}

		setStatus(PlaylistStatus.ERROR_SAVING);

		// Send error broadcast.
		broadcastError(filename, null);
	}

	// Helper methods

	private void setStatus(PlaylistStatus status)
	{
		this.status = status;

		// commit blocks until written, so getStatus sees the change immediately after setStatus
		// returns.
		SharedPreferences prefs = getSharedPreferences("com.fennora.aghanychar9ya.Audio137119.PlaylistManager", MODE_PRIVATE);
		SharedPreferences.Editor editor;

	    if (prefs != null)
		{
	    	editor = prefs.edit();
	    	if (editor != null)
			{
	    		editor.putString("STATUS", status.name());
	    		editor.commit();
			}
		}
	}

	private void broadcastError(String filename, String playlistId)
	{
		// Receivers always get STATUS; FILENAME and PLAYLIST_ID appear only when the caller passed
		// a non-null value.
		Intent intentBroadcastError = new Intent();

		intentBroadcastError.setAction("com.fennora.aghanychar9ya.Audio137119.PlaylistManager.broadcast.ERROR");
		intentBroadcastError.addCategory(Intent.CATEGORY_DEFAULT);
		intentBroadcastError.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.STATUS", status.name());

		if (filename != null)
			intentBroadcastError.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", filename);

		if (playlistId != null)
			intentBroadcastError.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.PLAYLIST_ID", playlistId);

		sendBroadcast(intentBroadcastError);
	}
}
