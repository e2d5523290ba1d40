/*
 * Handles playlist requests on the IntentService worker thread, choosing between loading from a
 * file, expanding with tracks from string-array resources and saving, then announcing the result
 * with a broadcast. The loaded or expanded playlist sits in a static field reachable through
 * getCurrentPlaylist() and setCurrentPlaylist(); EXPAND and SAVE use that field, so it has to be
 * filled first. Status is kept both in a field and in private SharedPreferences, letting the
 * static busy checks work without a service instance. CANCEL is caught in onStartCommand() on the
 * main thread, which flags the store and expander the worker checks.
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

public class Audio134934_PlaylistManager extends IntentService {
    /**
     * Marked volatile since the worker thread writes these and the main thread reads them in
     * onStartCommand() and onDestroy().
     */
    private volatile PlaylistStore store;
    private volatile PlaylistExpander expander;
    /**
     * Only a CANCEL action sets this, and nothing resets it, so any later LOAD or EXPAND handled
     * by this instance ends as cancelled.
     */
    private volatile boolean cancelled;
    /**
     * Read by broadcastError() for the STATUS extra, which is why each error path calls
     * setStatus() before it.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Static, so it survives the service instance; it changes only when a LOAD or EXPAND succeeds
     * or setCurrentPlaylist() is called.
     */
    private static Playlist currentPlaylist;

    public Audio134934_PlaylistManager() {
        super("Audio134934_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Gives back the playlist only if the load succeeds, is not cancelled and the saved data is
     * within maxAge; any other outcome returns null with the cause in status, apart from cancel,
     * which leaves LOADING for onHandleIntent() to overwrite.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;
        store = new PlaylistStore();
        try {
            // Read before load(), so opening time is not counted in the age.
            long now = System.currentTimeMillis();
            store.load(this, filename);
            if (store.isCancelled()) {
                // Loading was cancelled; nothing is read.
            } else if (store.isFailed()) {
                setStatus(PlaylistStatus.ERROR_LOADING);
            } else {
                // Example: maxAge 86,400,000 ms and a timestamp 7,200,000 ms back gives age
                // 7,200,000, so FRESH; a timestamp 90,000,000 ms back exceeds maxAge, so STALE; a
                // timestamp ahead of now makes age negative and also gives STALE.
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
            // Because FileNotFoundException is a subclass of IOException, this catch must precede
            // the general one or a missing file would show as ERROR_LOADING.
            setStatus(PlaylistStatus.NOT_FOUND);
        }
        catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
        }

        return playlist;
    }

    /**
     * Returns UNKNOWN when nothing is stored; the preferences name and STATUS key have to match
     * setStatus(). Enum.valueOf throws IllegalArgumentException when the stored text is not a
     * PlaylistStatus name.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(
                "com.fennora.aghanychar9ya.Audio134934.PlaylistManager", Context.MODE_PRIVATE);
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
     * A null playlist or a null or empty name gives ERROR_SAVING and an ERROR broadcast without
     * creating a store; on success PLAYLIST_SAVED carries the filename.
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
                    "com.fennora.aghanychar9ya.Audio134934.PlaylistManager.broadcast.PLAYLIST_SAVED");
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
     * commit() writes before returning, so a static getStatus() call right afterwards reads this
     * value.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;

        SharedPreferences prefs = getSharedPreferences(
                "com.fennora.aghanychar9ya.Audio134934.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    /**
     * STATUS is always included; FILENAME and PLAYLIST_ID appear only for non-null arguments, so
     * receivers must handle their absence.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent outIntent = new Intent();
        outIntent.setAction("com.fennora.aghanychar9ya.Audio134934.PlaylistManager.broadcast.ERROR");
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
     * EXPANDING is treated as busy for loading and for saving, because an EXPAND request reads the
     * current playlist and can end by saving it.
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
        // While status is SAVING the store is left alone, so a write is not cut short by
        // destruction; a running or pending load or expansion is marked cancelled.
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
     * Invoked on the worker thread for each queued intent in turn; LOAD, EXPAND and SAVE report
     * their result by broadcast, while CANCEL and unknown actions are ignored here.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.fennora.aghanychar9ya.Audio134934.PlaylistManager.action.LOAD".equals(action)) {
                // Set ahead of the filename check, so isBusyLoading() reports true as soon as the
                // request begins.
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(
                        "com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME");
                // The default maximum age is one day.
                long maxAge = intent.getLongExtra(
                        "com.fennora.aghanychar9ya.PlaylistManager.extra.MAX_AGE_MILLISECS",
                        DateUtils.DAY_IN_MILLIS);
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                Playlist playlist = loadPlaylist(filename, maxAge);
                // Cancellation is seen through any of three flags: the instance-wide one, the
                // store this load used, or an expander left from an EXPAND request.
                if (cancelled ||
                        (store != null && store.isCancelled()) ||
                        (expander != null && expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                } else {
                    if (playlist != null) {
                        Intent outIntent = new Intent();
                        outIntent.setAction("com.fennora.aghanychar9ya.Audio134934.PlaylistManager.broadcast.PLAYLIST_LOADED");
                        outIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Set before the broadcast goes out, since it carries only the filename
                        // and receivers read the playlist with getCurrentPlaylist().
                        currentPlaylist = playlist;
                        outIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(outIntent);
                    } else {
                        // The status tells the receiver why nothing was loaded.
                        Intent outIntent = new Intent();
                        outIntent.setAction(
                                "com.fennora.aghanychar9ya.Audio134934.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        outIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        outIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.STATUS", status.name());
                        outIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(outIntent);
                    }
                }
            } else if ("com.fennora.aghanychar9ya.Audio134934.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Depends on a playlist from an earlier LOAD or setCurrentPlaylist(); if there is
                // none the request ends in ERROR_EXPANDING.
                Playlist playlist = currentPlaylist;
                if (playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                String playlistId = playlist.getId();
                // Each ID has to refer to a string-array resource. All four arrays go to
                // addTracks() together.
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
                // Only an empty name is rejected here; an absent FILENAME is null, passes, and is
                // then refused by savePlaylist(). Example: SAVE_AFTER_EXPANDING true with no
                // FILENAME sends PLAYLIST_EXPANDED followed by an ERROR broadcast with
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
                    // An absent ID extra leaves 0, which matches no resource, so getStringArray()
                    // throws Resources.NotFoundException, uncaught in this method.
                    audioFiles = r.getStringArray(audioFilesResId);
                    trackTitles = r.getStringArray(trackTitlesResId);
                    trackDescriptions = r.getStringArray(trackDescriptionsResId);
                    trackTypes = r.getStringArray(trackTypesResId);
                    // The current track index, owner, load mode, play order and repeat mode
                    // carry over into the expanded playlist.
                    expandedPlaylist = expander.setCurrentIndex(playlist.getCurrentIndex())
                            .setOwner(playlist.getOwner())
                            .setLoadMode(playlist.getLoadMode())
                            .setPlayOrder(playlist.getPlayOrder())
                            .setRepeatMode(playlist.getRepeatMode())
                            .addTracks(audioFiles, trackTitles, trackDescriptions, trackTypes)
                            .build();
                }

                // A cancelled expander overrides a built result: the new playlist is discarded and
                // currentPlaylist stays as it was.
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                } else if (expandedPlaylist != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    Intent outIntent = new Intent();
                    outIntent.setAction("com.fennora.aghanychar9ya.Audio134934.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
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
            } else if ("com.fennora.aghanychar9ya.Audio134934.PlaylistManager.action.SAVE".equals(action)) {
                // savePlaylist() repeats SAVING after validating; with no current playlist or no
                // FILENAME it ends in ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist,
                        intent.getStringExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME"));
            } else if ("com.fennora.aghanychar9ya.Audio134934.PlaylistManager.action.CANCEL".equals(action)) {
                // Cancelling is handled in onStartCommand().
            }
        }
    }

    /**
     * Executes on the main thread before the intent is queued, so CANCEL can reach a request still
     * running on the worker; calling super still queues the CANCEL intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.fennora.aghanychar9ya.Audio134934.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;
                if (store != null) {
                    store.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // Once stopped, the service is recreated for the next request, and that new
                // instance starts with cancelled false.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
