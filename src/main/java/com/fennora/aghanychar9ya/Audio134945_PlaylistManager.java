/*
 * Handles playlist requests in an Android IntentService. LOAD, EXPAND and SAVE intents run one at
 * a time on its worker thread, while CANCEL is acted on in onStartCommand so it can reach work
 * already running. Outcomes are announced by broadcasts. Each step's status is held in a field and
 * written to private SharedPreferences, where the static getStatus, isLoading, isSaving and
 * isExpanding read it from any Context. A loaded or expanded playlist becomes the static
 * currentPlaylist, which EXPAND and SAVE take as input, so a LOAD or setCurrentPlaylist has to
 * come first. PlaylistStore does loading and saving and PlaylistExpander builds expanded
 * playlists; both sit in fields so cancellation and onDestroy can reach them.
 */
package com.fennora.aghanychar9ya;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio134945_PlaylistManager extends IntentService {

    /**
     * Static, so it is shared across service instances and with callers of getCurrentPlaylist and
     * setCurrentPlaylist. The service replaces it only after a successful load or expansion.
     */
    private static Playlist currentPlaylist = null;
    /**
     * Volatile because the main thread, in onStartCommand and onDestroy, reads what the worker
     * thread assigns in onHandleIntent.
     */
    private volatile PlaylistStore playlistStore = null;
    private volatile PlaylistExpander playlistExpander = null;
    /**
     * Set by a CANCEL intent and not cleared in this class, so once set it holds for this
     * instance's remaining life. Every later LOAD or EXPAND it handles reports cancellation.
     */
    private volatile boolean cancelled = false;
    /**
     * Last status written by setStatus. broadcastError and the NOT_LOADED broadcast send this
     * value, so the status must be set before them.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Gives back the stored playlist only when the store neither fails nor is cancelled and its
     * timestamp lies within maxAgeMillis of the moment before loading; otherwise it returns null
     * with the reason in the status. A cancelled load leaves the caller's LOADING unchanged.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist playlist = null;
        playlistStore = new PlaylistStore();
        try {
            // Taking the time before load keeps the load's own duration out of the age.
            long now = System.currentTimeMillis();
            playlistStore.load(this, filename);
            if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
                // Example with the one-day default of 86,400,000 ms: a timestamp 3,600,000 ms old
                // gives that age and FRESH, and one 90,000,000 ms old gives STALE. A future
                // timestamp makes the age negative, also STALE unless the check is off.
                long age = now - playlistStore.timestamp;
                // A non-positive max age accepts a stored playlist of any age
                if (maxAgeMillis <= 0 || (age >= 0 && age <= maxAgeMillis)) {
                    playlist = playlistStore.readPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                } else {
                    setStatus(PlaylistStatus.STALE);
                }
            } else if (playlistStore.isFailed()) {
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        } catch (FileNotFoundException ex) {
            // Caught before IOException, its superclass, so a missing file reports NOT_FOUND and
            // not ERROR_LOADING.
            setStatus(PlaylistStatus.NOT_FOUND);
        } catch (IOException ioex) {
            ioex.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
        }
        return (playlist);
    }

    /**
     * Reads the file and key setStatus writes, so it needs no running service; with nothing stored
     * it returns UNKNOWN.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus retVal = PlaylistStatus.UNKNOWN;
        SharedPreferences settings = context.getSharedPreferences("com.fennora.aghanychar9ya.Audio134945.PlaylistManager", MODE_PRIVATE);
        if (settings != null &&
            settings.contains("STATUS")) {
            // valueOf throws IllegalArgumentException when the stored text names no PlaylistStatus
            // constant.
            retVal = PlaylistStatus.valueOf(
                settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return (retVal);
    }

    static void setCurrentPlaylist(Playlist currentPlaylist) {
        Audio134945_PlaylistManager.currentPlaylist = currentPlaylist;
    }

    /**
     * Needs a non-null playlist and a non-empty filename. Otherwise, or when the store throws
     * IOException, it ends with ERROR_SAVING and an error broadcast that includes the filename if
     * not null.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if ((playlist != null) &&
            (filename != null && !"".equals(filename))) {
            setStatus(PlaylistStatus.SAVING);
            // This store replaces any left from a load, so cancellation and onDestroy act on the
            // save.
            playlistStore = new PlaylistStore(playlist);
            try {
                playlistStore.save(this, filename);     // throws IOException
                setStatus(PlaylistStatus.SAVED);
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.fennora.aghanychar9ya.Audio134945.PlaylistManager.broadcast.PLAYLIST_SAVED");
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                broadcastIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", filename);
                sendBroadcast(broadcastIntent);
                // The early return keeps a successful save from reaching the error handling below.
                return;
            } catch (IOException ioex) {
                ioex.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING );
        broadcastError(filename, null);
    }

    /**
     * The field is set before the preferences, and commit writes synchronously, so getStatus sees
     * the new value as soon as this returns.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences settings = getSharedPreferences("com.fennora.aghanychar9ya.Audio134945.PlaylistManager", MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor preferencesEditor = settings.edit();
            if (preferencesEditor != null) {
                preferencesEditor.putString("STATUS", status.name());
                preferencesEditor.commit();
            }
        }
    }

    /**
     * Builds the ERROR broadcast with the current status name, adding the filename and playlist id
     * only when each is not null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent brdcstIntent = new Intent();
        brdcstIntent.setAction("com.fennora.aghanychar9ya.Audio134945.PlaylistManager.broadcast.ERROR");
        brdcstIntent.addCategory(Intent.CATEGORY_DEFAULT);
        brdcstIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.STATUS", status.name());
        if (filename != null)
            brdcstIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", filename);
        if (playlistId != null)
            brdcstIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        sendBroadcast(brdcstIntent);
    }

    static boolean isExpanding(ContextWrapper context) {
        return (getStatus(context) == PlaylistStatus.EXPANDING);
    }

    /**
     * EXPANDING is treated as loading, and isSaving treats it the same way, so both are true
     * during an expansion.
     */
    static boolean isLoading(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.LOADING ||
            status == PlaylistStatus.EXPANDING);
    }

    static boolean isSaving(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.SAVING ||
            status == PlaylistStatus.EXPANDING);
    }

    public Audio134945_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Audio134945_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * On teardown, for example after stopSelf from a CANCEL, cancels a store or expander that is
     * pending or running. The store is cancelled through its state field, the expander through its
     * cancel method.
     */
    @Override
    public void onDestroy() {
        if (status != PlaylistStatus.SAVING    // a save in progress is left to finish
                && playlistStore != null && (playlistStore.isPending() || playlistStore.isRunning())) {
            playlistStore.state = TaskState.CANCELLED;
        }
        if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs on the worker thread for one queued intent at a time, so requests within one instance
     * never overlap. CANCEL has its effect only through onStartCommand's flags.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.fennora.aghanychar9ya.Audio134945.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename =
                    intent.getStringExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME");
                // A zero or negative extra turns the age check off.
                long maxAgeMillis = intent.getLongExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.MAX_AGE_MILLISECS",
                    DateUtils.DAY_IN_MILLIS);
                // Without a filename the request fails at once with ERROR_LOADING, before any
                // store is made.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                // After loading, any of three cancellations discards the result: the flag, the
                // store's state, or an expander, which may remain from an earlier EXPAND.
                if (cancelled ||
                        (playlistStore != null && playlistStore.isCancelled()) ||
                        (playlistExpander != null && playlistExpander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                } else {
                    if (playlist != null) {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("com.fennora.aghanychar9ya.Audio134945.PlaylistManager.broadcast.PLAYLIST_LOADED");
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Set before broadcasting, so receivers that call getCurrentPlaylist get
                        // the new playlist.
                        currentPlaylist = playlist;
                        broadcastIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(broadcastIntent);
                        return;
                    }
                    else {
                        Intent brdcstIntent = new Intent();
                        brdcstIntent.setAction("com.fennora.aghanychar9ya.Audio134945.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        brdcstIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Carries the status loadPlaylist left, such as STALE, NOT_FOUND or
                        // ERROR_LOADING, as the reason nothing was loaded.
                        brdcstIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.STATUS", status.name());
                        brdcstIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(brdcstIntent);
                        return;
                    }
                }

            } else if ("com.fennora.aghanychar9ya.Audio134945.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Works on the current playlist. If there is none, the result is ERROR_EXPANDING
                // with an error broadcast lacking both filename and id.
                Playlist playlist = currentPlaylist;
                if (playlist != null) {
                    Playlist expandedPlaylist = null;
                    String playlistId = playlist.getId();
                    // Absent ids default to 0. Each id must name a string-array resource for
                    // getStringArray below.
                    int filesId = intent.getIntExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesId = intent.getIntExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsId = intent.getIntExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesId = intent.getIntExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String filename = intent.getStringExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME");
                    boolean saveExpandedPlaylist = false;
                    // A null filename passes this test too, so the save flag is read, and
                    // savePlaylist then reports ERROR_SAVING.
                    if (!"".equals(filename)) {
                        saveExpandedPlaylist = intent.getBooleanExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    }
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                        return;
                    }

                    else {
                        Resources resources = getResources();
                        if (resources != null) {
                            // One expander per request, held in the field so it can be cancelled
                            // from onStartCommand or onDestroy mid-build.
                            playlistExpander = new PlaylistExpander(playlist.getId(), playlist.getName());
                            String[] files = resources.getStringArray(filesId);
                            String[] titles = resources.getStringArray(titlesId);
                            String[] descriptions = resources.getStringArray(descriptionsId);
                            String[] trackTypes = resources.getStringArray(trackTypesId);
                            // Owner, load mode, current index, play order and repeat mode come
                            // from the current playlist; the tracks come from the four parallel
                            // resource arrays.
                            expandedPlaylist = playlistExpander.
                                setOwner(playlist.getOwner()).
                                setLoadMode(playlist.getLoadMode()).
                                setCurrentIndex(playlist.getCurrentIndex()).
                                setPlayOrder(playlist.getPlayOrder()).
                                setRepeatMode(playlist.getRepeatMode()).
                                addTracks(files, titles, descriptions, trackTypes).
                                build();
                        }
                    }
                    // A cancelled expander takes precedence, and any built playlist is dropped.
                    if (playlistExpander != null && playlistExpander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                    else if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("com.fennora.aghanychar9ya.Audio134945.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Becoming current before the broadcast lets a later SAVE or EXPAND use
                        // the expanded playlist.
                        currentPlaylist = expandedPlaylist;
                        broadcastIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
                        sendBroadcast(broadcastIntent);
                        // The save follows the EXPANDED broadcast, moving the status to SAVING and
                        // then SAVED or ERROR_SAVING, with its own broadcast.
                        if (saveExpandedPlaylist) {
                            savePlaylist(expandedPlaylist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if ("com.fennora.aghanychar9ya.Audio134945.PlaylistManager.action.SAVE".equals(action)) {
                // Covers invalid input too; valid input has SAVING set again inside savePlaylist.
                setStatus(PlaylistStatus.SAVING);
                String filename =
                    intent.getStringExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME");
                savePlaylist(currentPlaylist, filename);
            } else if ("com.fennora.aghanychar9ya.Audio134945.PlaylistManager.action.CANCEL".equals(action)) {
                // Cancelling is handled in onStartCommand
            }
            return;
        }
    }

    /**
     * Runs on the main thread for each start request, before queuing, so a CANCEL reaches running
     * work in onHandleIntent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancel requests are handled here, before the intent is queued for onHandleIntent
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.fennora.aghanychar9ya.Audio134945.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;
                if (playlistStore != null) {
                    // The store's state field is written directly, while the expander is cancelled
                    // through its method.
                    playlistStore.state = TaskState.CANCELLED;
                }
                if (playlistExpander != null) {
                    playlistExpander.cancel();
                }
                // Asks the service to stop, which leads to onDestroy.
                stopSelf();
            }
        }
        // Every intent is still queued by super, including CANCEL, which onHandleIntent ignores.
        return super.onStartCommand(intent, flags, startId);
    }
}
