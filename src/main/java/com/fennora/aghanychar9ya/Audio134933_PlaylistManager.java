/*
 * Runs playlist load, expand and save requests on the IntentService worker thread, picks the job
 * from the intent action and reports each outcome by broadcast. A playlist that loads or expands
 * goes into a static field shared through getCurrentPlaylist() and setCurrentPlaylist(), and SAVE
 * and EXPAND act on whatever that field holds, so a LOAD or a set must come first. Each status
 * change is also stored in private SharedPreferences, which the static busy checks read without a
 * service instance. CANCEL is handled in onStartCommand() on the main thread by flagging the store
 * and expander the worker checks.
 */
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

public class Audio134933_PlaylistManager extends IntentService {
    /**
     * Volatile because the worker thread assigns these while onStartCommand() and onDestroy() read
     * them on the main thread.
     */
    private volatile PlaylistStore store;
    private volatile PlaylistExpander expander;
    /**
     * Set only by a CANCEL action and never cleared, so later LOAD and EXPAND requests in this
     * instance take their cancelled path.
     */
    private volatile boolean cancelled;
    /**
     * broadcastError() reads this for its STATUS extra, so callers set the new status before
     * calling it.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Static, so it outlives a single service instance; successful LOAD and EXPAND requests
     * replace it.
     */
    private static Playlist currentPlaylist;

    public Audio134933_PlaylistManager() {
        super("Audio134933_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Returns the stored playlist only when loading succeeds, is not cancelled and the data is
     * within maxAge; otherwise it returns null with the reason left in status, except on cancel,
     * where status stays LOADING for the caller to replace.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;
        store = new PlaylistStore();
        try {
            // Taken before load(), so the time spent opening does not count toward the age.
            long now = System.currentTimeMillis();
            store.load(this, filename);
            if (store.isCancelled()) {
                // Loading was cancelled; nothing is read.
            } else if (store.isFailed()) {
                setStatus(PlaylistStatus.ERROR_LOADING);
            } else {
                // Example: with maxAge 86,400,000 ms, a timestamp 3,600,000 ms before now gives
                // age 3,600,000 and FRESH; one two days old gives 172,800,000 and STALE; a
                // timestamp later than now gives a negative age, also STALE.
                long age = now - store.timestamp;
                // A non-positive maxAge means a saved playlist never goes stale.
                if (maxAge <= 0L || (age >= 0L && age <= maxAge)) {
                    playlist = store.readPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                } else {
                    setStatus(PlaylistStatus.STALE);
                }
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException extends IOException, so its catch has to come first for
            // NOT_FOUND to be reported instead of ERROR_LOADING.
            setStatus(PlaylistStatus.NOT_FOUND);
        }
        catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
        }

        return playlist;
    }

    /**
     * Reads the persisted status, giving UNKNOWN when none is stored; the preferences name and key
     * must match setStatus(). Enum.valueOf throws IllegalArgumentException if the stored text
     * names no PlaylistStatus constant.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(
                "com.fennora.aghanychar9ya.Audio134933.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null) {
            if (prefs.contains("STATUS")) {
                status = PlaylistStatus.valueOf(prefs.getString(
                        "STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }

        return status;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * A null playlist or a null or empty name ends in ERROR_SAVING and an ERROR broadcast before
     * any store is created; a successful write sends PLAYLIST_SAVED with the filename.
     */
    private void savePlaylist(Playlist playlist, String toFilename) {
        if (playlist == null || toFilename == null || "".equals(toFilename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(toFilename, null);
            return;
        }
        setStatus(PlaylistStatus.SAVING);
        store = new PlaylistStore(playlist);
        try {
            store.save(this, toFilename);
            setStatus(PlaylistStatus.SAVED);
            Intent outIntent = new Intent();
            outIntent.setAction(
                    "com.fennora.aghanychar9ya.Audio134933.PlaylistManager.broadcast.PLAYLIST_SAVED");
            outIntent.addCategory(Intent.CATEGORY_DEFAULT);
            outIntent.putExtra(
                    "com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", toFilename);
            sendBroadcast(outIntent);
        } catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(toFilename, null);
        }
    }

    /**
     * commit() writes synchronously, so a getStatus() call made straight after this returns sees
     * the new value.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;

        SharedPreferences prefs = getSharedPreferences(
                "com.fennora.aghanychar9ya.Audio134933.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    /**
     * FILENAME and PLAYLIST_ID are added only when non-null, so receivers must allow for either
     * being absent; STATUS is always present.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent outIntent = new Intent();
        outIntent.setAction("com.fennora.aghanychar9ya.Audio134933.PlaylistManager.broadcast.ERROR");
        outIntent.addCategory(Intent.CATEGORY_DEFAULT);
        outIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            outIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            outIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(outIntent);
    }

    static boolean isExpanding(ContextWrapper context) {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING counts as busy for both loading and saving, since an EXPAND request reads the
     * current playlist and may go on to save it.
     */
    static boolean isBusyLoading(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isBusySaving(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A save in progress is not flagged here, so destroying the service does not cut short a
        // write; a load or expansion still running or pending is flagged as cancelled.
        if (status != PlaylistStatus.SAVING) {
            if (store != null && (store.isRunning() || store.isPending())) {
                store.state = TaskState.CANCELLED;
            }
        }
        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Called on the worker thread for one queued intent at a time; LOAD, EXPAND and SAVE each
     * report their outcome by broadcast, and CANCEL or an unknown action does nothing here.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.fennora.aghanychar9ya.Audio134933.PlaylistManager.action.LOAD".equals(action)) {
                // Recorded before the filename check, so isBusyLoading() is true from the start of
                // the request.
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(
                        "com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME");
                // The default is one day.
                long maxAge = intent.getLongExtra(
                        "com.fennora.aghanychar9ya.PlaylistManager.extra.MAX_AGE_MILLISECS",
                        DateUtils.DAY_IN_MILLIS);
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                Playlist playlist = loadPlaylist(filename, maxAge);
                // Any of three flags counts: the instance-wide cancel, the store just used, or an
                // expander still held from an EXPAND request.
                if (cancelled ||
                        (store != null && store.isCancelled()) ||
                        (expander != null && expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                } else {
                    if (playlist != null) {
                        Intent outIntent = new Intent();
                        outIntent.setAction("com.fennora.aghanychar9ya.Audio134933.PlaylistManager.broadcast.PLAYLIST_LOADED");
                        outIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Assigned before sending because the broadcast carries only the filename;
                        // receivers fetch the playlist through getCurrentPlaylist().
                        currentPlaylist = playlist;
                        outIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(outIntent);
                    } else {
                        // The status tells the receiver why nothing was loaded.
                        Intent outIntent = new Intent();
                        outIntent.setAction(
                                "com.fennora.aghanychar9ya.Audio134933.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        outIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        outIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.STATUS", status.name());
                        outIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(outIntent);
                    }
                }
            } else if ("com.fennora.aghanychar9ya.Audio134933.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Needs a playlist set by an earlier LOAD or setCurrentPlaylist(); without one the
                // request ends in ERROR_EXPANDING.
                Playlist playlist = currentPlaylist;
                if (playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                String playlistId = playlist.getId();
                // Each resource ID must name a string-array resource. The four arrays are handed
                // to addTracks() together.
                int audioFilesResId = intent.getIntExtra(
                        "com.fennora.aghanychar9ya.PlaylistManager.extra.FILES_RES_ID", 0);
                int trackTitlesResId = intent.getIntExtra(
                        "com.fennora.aghanychar9ya.PlaylistManager.extra.TITLES_RES_ID", 0);
                int trackDescriptionsResId = intent.getIntExtra(
                        "com.fennora.aghanychar9ya.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                int trackTypesResId = intent.getIntExtra(
                        "com.fennora.aghanychar9ya.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                String filename = intent.getStringExtra(
                        "com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME");
                // Only an empty name is ruled out here; a missing FILENAME gives null, which
                // passes, and savePlaylist() then rejects it. Example: no FILENAME with
                // SAVE_AFTER_EXPANDING true sends PLAYLIST_EXPANDED, then an ERROR broadcast with
                // ERROR_SAVING.
                boolean saveAfterExpanding =
                        !"".equals(filename) &&
                                intent.getBooleanExtra(
                                        "com.fennora.aghanychar9ya.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                final Resources r;
                final String[] audioFiles;
                final String[] trackTitles;
                final String[] trackDescriptions;
                final String[] trackTypes;
                Playlist expandedPlaylist = null;
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlist.getId());
                    return;
                } else {
                    r = this.getResources();
                    expander = new PlaylistExpander(playlist.getId(), playlist.getName());
                    // A missing ID extra leaves 0, which names no resource, so getStringArray()
                    // throws Resources.NotFoundException and nothing here catches it.
                    audioFiles = r.getStringArray(audioFilesResId);
                    trackTitles = r.getStringArray(trackTitlesResId);
                    trackDescriptions = r.getStringArray(trackDescriptionsResId);
                    trackTypes = r.getStringArray(trackTypesResId);
                    // The expanded playlist keeps the track index, owner, load mode, play order
                    // and repeat mode of the current one.
                    expandedPlaylist = expander.setCurrentIndex(playlist.getCurrentIndex())
                            .setOwner(playlist.getOwner())
                            .setLoadMode(playlist.getLoadMode())
                            .setPlayOrder(playlist.getPlayOrder())
                            .setRepeatMode(playlist.getRepeatMode())
                            .addTracks(audioFiles, trackTitles, trackDescriptions, trackTypes)
                            .build();
                }

                // Cancellation takes precedence over a built result: when the expander reports
                // cancelled, the new playlist is dropped and currentPlaylist keeps the old one.
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                } else if (expandedPlaylist != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    Intent outIntent = new Intent();
                    outIntent.setAction("com.fennora.aghanychar9ya.Audio134933.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                    outIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    currentPlaylist = expandedPlaylist;
                    outIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
                    sendBroadcast(outIntent);
                    if (saveAfterExpanding) {
                        savePlaylist(expandedPlaylist, filename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            } else if ("com.fennora.aghanychar9ya.Audio134933.PlaylistManager.action.SAVE".equals(action)) {
                // savePlaylist() sets SAVING again after its checks; a null currentPlaylist or a
                // missing FILENAME ends in ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist,
                        intent.getStringExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME"));
            } else if ("com.fennora.aghanychar9ya.Audio134933.PlaylistManager.action.CANCEL".equals(action)) {
                // Cancelling is handled in onStartCommand().
            }
        }
    }

    /**
     * Runs on the main thread before IntentService queues the intent, so CANCEL can reach a
     * request still being handled on the worker; super is still called, so the CANCEL intent is
     * queued as well.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.fennora.aghanychar9ya.Audio134933.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;
                if (store != null) {
                    store.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // After the service stops, the next request starts a new instance whose cancelled
                // flag begins false.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
