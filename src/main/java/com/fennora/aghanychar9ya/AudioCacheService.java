/*
 * Runs as an Android service, both bound and started, that owns an audio cache. It sends download,
 * delete, save and load work to other components and turns their replies into AudioCache
 * broadcasts. onCreate registers three receivers that share package-private fields with this
 * class: the current cache, the saving and loading flags with their file names, the loaded file
 * name and a pending load. startSaving and startLoading each handle one file per kind, skipping a
 * name already in progress, and requestLoad saves the loaded file before the saver receiver starts
 * the queued load. The AudioCacheStore methods pass calls to the current cache and return neutral
 * defaults once onDestroy has cleared it.
 */
package com.fennora.aghanychar9ya;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.BroadcastReceiver;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

/**
 * Each AudioCacheStore method below passes its call to cache and tolerates cache being null.
 */
public class AudioCacheService extends Service implements AudioCacheStore {

    private final Handler handler = new Handler();
    /**
     * Name of the file the saver is writing, or empty when no save is running. startSaving uses it
     * to drop a repeat request, and the saver receiver matches replies against it.
     */
    String savingFileName;
    boolean saving;
    /**
     * Name of the file being loaded, or empty when no load is running. startLoading and the loader
     * receiver use it the same way savingFileName is used for saves.
     */
    String loadingFileName;
    boolean loading;
    /**
     * Name of the file whose contents are in cache, set only by a LOADED reply. requestLoad
     * compares requests against it, and onDestroy saves the cache back to it.
     */
    String loadedFileName = "";
    /**
     * A file to load once the current save ends. An empty string means nothing is queued.
     */
    String pendingLoadFileName = "";
    CacheListener listener;
    /**
     * The loader receiver replaces this whole on LOADED, and onDestroy sets it to null, which is
     * why every user checks for null.
     */
    AudioCacheStore cache = new AudioCacheMap();
    private AudioCacheService$AudioCacheSaverReceiver saverReceiver;
    private AudioCacheService$AudioCacheLoaderReceiver loaderReceiver;
    private AudioCacheService$FileDownloaderReceiver downloaderReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind when clients bind again after all of them
        // have unbound.
        return true;
    }

    @Override
    public void onCreate() {

        // A null cache or the shared AudioCacheMap.EMPTY instance is swapped for a fresh map
        // before a listener is attached.
        if (this.cache == null || this.cache == AudioCacheMap.EMPTY)
            this.cache = new AudioCacheMap();

        this.cache.setListener(new ServiceCacheListener(this));

        // Each receiver is registered only while its field is null, and onDestroy nulls the field
        // after unregistering, so one instance never registers the same receiver twice.
        if (this.downloaderReceiver == null) {
            IntentFilter filter = new IntentFilter("com.fennora.aghanychar9ya.FileDownloader.broadcast.DOWNLOADED");
            filter.addAction("com.fennora.aghanychar9ya.FileDownloader.broadcast.DOWNLOADING");
            filter.addAction("com.fennora.aghanychar9ya.FileDownloader.broadcast.CANCELLED");
            filter.addAction("com.fennora.aghanychar9ya.FileDownloader.broadcast.ERROR");
            // An incoming intent matches only if every category it carries is in the filter, and
            // every broadcast sent here carries CATEGORY_DEFAULT.
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            downloaderReceiver = new AudioCacheService$FileDownloaderReceiver(this);
            registerLocalReceiver(downloaderReceiver, filter);
        }

        if (this.saverReceiver == null) {
            IntentFilter filter = new IntentFilter("com.fennora.aghanychar9ya.AudioCacheSaver.broadcast.SAVED");
            filter.addAction("com.fennora.aghanychar9ya.AudioCacheSaver.broadcast.CANCELLED");
            filter.addAction("com.fennora.aghanychar9ya.AudioCacheSaver.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            saverReceiver = new AudioCacheService$AudioCacheSaverReceiver(this);
            registerLocalReceiver(saverReceiver, filter);
            // The saving state is reset together with registration, so no reply is matched against
            // an earlier name.
            saving = false;
            savingFileName = "";
        }

        if (this.loaderReceiver == null) {
            IntentFilter filter = new IntentFilter("com.fennora.aghanychar9ya.AudioCacheLoader.broadcast.LOADED");
            filter.addAction("com.fennora.aghanychar9ya.AudioCacheLoader.broadcast.CANCELLED");
            filter.addAction("com.fennora.aghanychar9ya.AudioCacheLoader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            loaderReceiver = new AudioCacheService$AudioCacheLoaderReceiver(this);
            registerLocalReceiver(loaderReceiver, filter);
            loading = false;
            loadingFileName = "";
        }
    }

    private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From TIRAMISU on, registerReceiver takes an export flag, and RECEIVER_NOT_EXPORTED keeps
        // other apps from sending to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            // On older versions, only senders holding this package's INTERNAL_BROADCAST permission
            // reach the receiver.
            registerReceiver(receiver, filter, getPackageName() + ".permission.INTERNAL_BROADCAST", null);
        }
    }

    @Override
    public void onDestroy() {
        if (this.downloaderReceiver != null) {
            unregisterReceiver(this.downloaderReceiver);
            this.downloaderReceiver = null;
        }

        if (this.saverReceiver != null) {
            unregisterReceiver(this.saverReceiver);
            this.saverReceiver = null;
            saving = false;
            savingFileName = "";
        }

        if (this.loaderReceiver != null) {
            unregisterReceiver(this.loaderReceiver);
            this.loaderReceiver = null;
            loading = false;
            loadingFileName = "";
        }

        // Saves the cache back to the file it was loaded from. This must run before cache is
        // nulled below, and it does nothing when loadedFileName is empty. The saver receiver is
        // already unregistered at this point, so this service does not handle the SAVED reply.
        startSaving(loadedFileName);

        if (this.cache != null) {
            this.cache.setListener(null);
            // From here on, the store methods return defaults, and download, deleteCached,
            // startSaving and startLoading return early.
            this.cache = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String action = intent.getAction();
        if (action.equals("com.fennora.aghanychar9ya.AudioCache.action.START")) {
            ;
        } else if (action.equals("com.fennora.aghanychar9ya.AudioCache.action.SAVE_CACHE")) {
            String fileName = intent
                    .getStringExtra("com.fennora.aghanychar9ya.extra.FILENAME");

            // A missing or empty FILENAME falls back to the default cache file name, the same as
            // for LOAD_CACHE below.
            if (fileName == null || fileName.length() == 0)
                fileName = "com.fennora.aghanychar9ya_cache.dat";

            // Saves directly, without touching loadedFileName or pendingLoadFileName.
            startSaving(fileName);

        } else if (action.equals("com.fennora.aghanychar9ya.AudioCache.action.LOAD_CACHE")) {
            String fileName = intent
                    .getStringExtra("com.fennora.aghanychar9ya.extra.FILENAME");

            if (fileName == null || fileName.length() == 0)
                fileName = "com.fennora.aghanychar9ya_cache.dat";

            // Loads directly, bypassing requestLoad, so the currently loaded file is not saved
            // first.
            startLoading(fileName);
        } else if (action.equals("com.fennora.aghanychar9ya.AudioCache.action.SET_ITEM")) {
            ;
        } else if (action.equals("com.fennora.aghanychar9ya.AudioCache.action.DOWNLOAD")) {
            download(
                    intent.getStringExtra("com.fennora.aghanychar9ya.extra.FROM_URI"),
                    intent.getBooleanExtra("com.fennora.aghanychar9ya.extra.OVERWRITE",
                            false),
                    intent.getBooleanExtra("com.fennora.aghanychar9ya.extra.AUTOPLAY",
                            false));
        } else if (action.equals("com.fennora.aghanychar9ya.AudioCache.action.DELETE")) {
            deleteCached(intent
                    .getStringExtra("com.fennora.aghanychar9ya.extra.FROM_URI"));
        }

        // With START_NOT_STICKY, the system does not recreate the service after its process is
        // killed unless new start intents are waiting.
        return START_NOT_STICKY;
    }

    /**
     * Returns false and does nothing when there is no cache, no URI, no available storage, or the
     * URI is not cached. Otherwise it returns true, even when no file path is recorded. An
     * existing file is passed to a FileOpenTask with a FileOpenCallback for this service. A file
     * that is already gone only has its item reset to READY and not playable.
     */
    public final boolean deleteCached(String from) {
        if (cache == null || from == null || from.length() <= 0 || !CacheSettings.isStorageAvailable() || !cache.isCached(from))
            return false;

        String saveTo = cache.getFilePath(from);

        // A null or empty path skips both branches, and the method still returns true.
        if (saveTo != null && saveTo.length() > 0) {

            File file = new File(saveTo);
            if (file.exists()) {
                FileOpenTask task = new FileOpenTask(
                        new FileOpenCallback(this, from, saveTo));
                task.execute(saveTo);
            } else {
                cache.setPlayable(from, false);
                cache.setStatus(from, CacheState.READY);
            }
        }

        return true;
    }

    /**
     * The getters below return an empty string, false, NONE or CacheItem.empty() when cache is
     * null, and the setters then do nothing.
     */
    @Override
    public final String getCacheDirectory() {
        return cache != null ? cache.getCacheDirectory() : "";
    }

    @Override
    public final boolean isTracked(String fromUri) {
        return cache != null ? cache.isTracked(fromUri) : false;
    }

    @Override
    public final boolean isCached(String fromUri) {
        return cache != null ? cache.isCached(fromUri) : false;
    }

    @Override
    public final String getFilePath(String fromUri) {
        return cache != null ? cache.getFilePath(fromUri) : "";
    }

    @Override
    public final String getLocalName(String fromUri) {
        return cache != null ? cache.getLocalName(fromUri) : "";
    }

    @Override
    public final String getTempPath(String fromUri) {
        return cache != null ? cache.getTempPath(fromUri) : "";
    }

    @Override
    public final CacheState getStatus(String fromUri) {
        return cache != null ? cache.getStatus(fromUri) : CacheState.NONE;
    }

    @Override
    public final CacheItem getItem(String fromUri) {
        return cache != null ? cache.getItem(fromUri) : CacheItem.empty();
    }

    @Override
    public final void setListener(CacheListener listener) {
        // This keeps the listener on the service instead of passing it to cache. The cache's own
        // listener is set in onCreate and again on LOADED.
        this.listener = listener;
    }

    @Override
    public final void setProgress(String fromUri, int progress) {
        if (cache != null)
            cache.setProgress(fromUri, progress);
    }

    @Override
    public final void setProgressWithStatus(String fromUri, int progress,
                                            CacheState status) {
        if (cache != null)
            cache.setProgressWithStatus(fromUri, progress, status);
    }

    @Override
    public final void setStatus(String fromUri, CacheState status) {
        if (cache != null)
            cache.setStatus(fromUri, status);
    }

    @Override
    public final void setFilePath(String fromUri, String path) {
        if (cache != null)
            cache.setFilePath(fromUri, path);
    }

    @Override
    public final void setPlayable(String fromUri, boolean playable) {
        if (cache != null)
            cache.setPlayable(fromUri, playable);
    }

    /**
     * Returns true when a download was started or the file was already present. It returns false
     * when there is no cache or URI, or when storage is unavailable.
     */
    public final boolean download(String fromUri, boolean overWrite,
                                  boolean autoPlay) {

        if (cache == null || fromUri == null || fromUri.length() <= 0)
            return false;

        // Without overWrite, a cached item whose file still exists is reported with
        // ALREADY_IN_CACHE instead of being downloaded. If that file has vanished, it is
        // downloaded again.
        if (!overWrite && cache.isCached(fromUri)) {
            String filePath = cache.getFilePath(fromUri);
            File file = new File(filePath);
            if (file.exists()) {
                cache.setStatus(fromUri, CacheState.READY);
                Intent intent = new Intent();
                intent.setAction("com.fennora.aghanychar9ya.AudioCache.broadcast.ALREADY_IN_CACHE");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("com.fennora.aghanychar9ya.extra.FROM_URI", fromUri);
                intent.putExtra("com.fennora.aghanychar9ya.extra.TO_PATH", filePath);
                intent.putExtra("com.fennora.aghanychar9ya.extra.AUTOPLAY", autoPlay);
                sendBroadcast(intent);
                return true;
            }

        }

        if (!CacheSettings.isStorageAvailable()) {
            return false;
        }

        // QUEUED is set before the downloader starts. The downloader receiver later moves the item
        // to DOWNLOADING, DOWNLOADED, CANCELLED or ERROR.
        cache.setStatus(fromUri, CacheState.QUEUED);

        File cacheDir = new File(cache.getCacheDirectory());
        // The result of mkdirs is ignored. It is false when the directory already exists as well
        // as when creating it fails.
        cacheDir.mkdirs();

        String saveTo = cache.getTempPath(fromUri);
        // The temp path is recorded as the item's file path and read back for TO_PATH, so the
        // downloader writes to the temp path.
        cache.setFilePath(fromUri, saveTo);

        Intent intent = new Intent(this, FileDownloader.class);
        intent.putExtra("com.fennora.aghanychar9ya.extra.FROM_URI", fromUri);
        intent.putExtra("com.fennora.aghanychar9ya.extra.TO_PATH", cache.getFilePath(fromUri));
        intent.putExtra("com.fennora.aghanychar9ya.extra.ACCEPT_HEADER", "audio/*");
        intent.putExtra("com.fennora.aghanychar9ya.extra.AUTOPLAY", autoPlay);
        // The downloader always gets false here, even when overWrite was true. overWrite only
        // decides whether the cached-copy check above is skipped.
        intent.putExtra("com.fennora.aghanychar9ya.extra.OVERWRITE", false);

        ArrayList<String> unacceptableMimeTypes = new ArrayList<String>();
        unacceptableMimeTypes.add("text/html");

        intent.putStringArrayListExtra("com.fennora.aghanychar9ya.extra.UNACCEPTABLE_MIME_TYPES", unacceptableMimeTypes);

        startService(intent);
        return true;
    }

    /*
     * Cancels the download of an item that is currently downloading.
     */
    public final void cancelDownload(String fromUri) {
        if (cache == null || fromUri == null || fromUri.length() <= 0)
            return;

        CacheState status = cache.getStatus(fromUri);

        // Only a DOWNLOADING item gets a cancel request. A QUEUED item is left as it is.
        if (status == CacheState.DOWNLOADING) {
            final Intent intent = new Intent(
                    "com.fennora.aghanychar9ya.FileDownloader.action.CANCEL", null,
                    getApplicationContext(), FileDownloader.class);
            intent.putExtra("com.fennora.aghanychar9ya.extra.FROM_URI", fromUri);

            startService(intent);
        }

    }

    /**
     * Each broadcast helper sends an intent with CATEGORY_DEFAULT. Download events carry the URI
     * in FROM_URI, while STATUS_CHANGE and the error actions use FILE.
     */
    void broadcastDownloading(String fromUri, String path) {
        Intent intent = new Intent();
        intent.setAction("com.fennora.aghanychar9ya.AudioCache.broadcast.DOWNLOADING");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.fennora.aghanychar9ya.extra.FROM_URI", fromUri);
        intent.putExtra("com.fennora.aghanychar9ya.extra.TO_PATH", path);
        sendBroadcast(intent);
    }

    void broadcastDownloaded(String fromUri, String path, boolean autoPlay) {
        Intent intent = new Intent();
        intent.setAction("com.fennora.aghanychar9ya.AudioCache.broadcast.DOWNLOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.fennora.aghanychar9ya.extra.FROM_URI", fromUri);
        intent.putExtra("com.fennora.aghanychar9ya.extra.TO_PATH", path);
        intent.putExtra("com.fennora.aghanychar9ya.extra.AUTOPLAY", autoPlay);
        sendBroadcast(intent);
    }

    void broadcastStatusChange(String fromUri, CacheState status) {
        Intent intent = new Intent();
        intent.setAction("com.fennora.aghanychar9ya.AudioCache.broadcast.STATUS_CHANGE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status is sent as its enum name string.
        intent.putExtra("com.fennora.aghanychar9ya.extra.STATUS", status.name());
        intent.putExtra("com.fennora.aghanychar9ya.extra.FILE", fromUri);
        sendBroadcast(intent);
    }

    void broadcastErrorMessage(String fromUri, String message) {
        Intent intent = new Intent();
        intent.setAction("com.fennora.aghanychar9ya.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.fennora.aghanychar9ya.extra.ERROR_MESSAGE", message);
        intent.putExtra("com.fennora.aghanychar9ya.extra.FILE", fromUri);
        sendBroadcast(intent);
    }

    /**
     * Sends ERROR with an empty FILE extra. It is used for loader and saver failures and for
     * downloader errors that arrive without a message.
     */
    void broadcastError() {
        Intent intent = new Intent();
        intent.setAction("com.fennora.aghanychar9ya.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.fennora.aghanychar9ya.extra.FILE", "");
        sendBroadcast(intent);
    }

    void broadcastDeleted(String from, String path) {
        Intent intent = new Intent();
        intent.setAction("com.fennora.aghanychar9ya.AudioCache.broadcast.DELETED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.fennora.aghanychar9ya.extra.FROM_URI", from);
        intent.putExtra("com.fennora.aghanychar9ya.extra.TO_PATH", path);
        sendBroadcast(intent);
    }

    void broadcastCancelled(String file) {
        Intent intent = new Intent();
        intent.setAction("com.fennora.aghanychar9ya.AudioCache.broadcast.CANCELLED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.fennora.aghanychar9ya.extra.FILENAME", file);
        sendBroadcast(intent);
    }

    void broadcastSaved(String file) {
        Intent intent = new Intent();
        intent.setAction("com.fennora.aghanychar9ya.AudioCache.broadcast.SAVED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.fennora.aghanychar9ya.extra.FILENAME", file);
        sendBroadcast(intent);
    }

    void broadcastLoaded(String file) {
        Intent intent = new Intent();
        intent.setAction("com.fennora.aghanychar9ya.AudioCache.broadcast.LOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.fennora.aghanychar9ya.extra.FILENAME", file);
        sendBroadcast(intent);
    }

    void broadcastFileError(String file) {
        Intent intent = new Intent();
        intent.setAction("com.fennora.aghanychar9ya.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.fennora.aghanychar9ya.extra.FILE", file);
        sendBroadcast(intent);
    }

    private void startSaving(String fileName) {
        // Returns early for an empty name, a null cache, or a name already being saved, so two
        // quick requests for a.dat start only one saver.
        if (fileName == null || fileName.length() <= 0 || cache == null || fileName.equals(savingFileName))
            return;

        Intent sIntent = new Intent(this, AudioCacheSaver.class);
        // The cast requires cache to be an AudioCacheMap.
        sIntent.putExtra("com.fennora.aghanychar9ya.extra.AUDIO_CACHE", (AudioCacheMap) cache);
        sIntent.putExtra("com.fennora.aghanychar9ya.extra.FILENAME", fileName);

        // The flag and name are set before startService, so the saver receiver can match the
        // reply.
        saving = true;
        savingFileName = fileName;

        startService(sIntent);
    }

    final void startLoading(String fileName) {

        // Uses the same guard as startSaving, keyed on loadingFileName.
        if (fileName == null || fileName.length() <= 0 || cache == null || fileName.equals(loadingFileName))
            return;

        Intent lIntent = new Intent(this, AudioCacheLoader.class);
        lIntent.putExtra("com.fennora.aghanychar9ya.extra.FILENAME", fileName);

        loading = true;
        loadingFileName = fileName;

        startService(lIntent);

        // Starting the queued name clears the queue, so the saver receiver does not start the same
        // load again.
        if (fileName.equals(pendingLoadFileName))
            pendingLoadFileName = "";
    }

    /*
     * Loads the given cache file. If another one is loaded, it is saved first
     * and the requested file is loaded once saving has finished.
     */
    public final void requestLoad(String fileName) {

        if (fileName == null || fileName.length() <= 0)
            return;

        // With nothing loaded yet, the file is loaded at once: the first requestLoad("a.dat")
        // loads it. With a.dat loaded, requestLoad("b.dat") queues b.dat and saves a.dat. The
        // saver receiver then loads b.dat after SAVED, CANCELLED or ERROR.
        if (loadedFileName == null || loadedFileName.length() == 0) {
            startLoading(fileName);
        } else if (!fileName.equals(loadedFileName)) {
            pendingLoadFileName = fileName;
            startSaving(loadedFileName);
        } else { // fileName.equals(loadedFileName)
            // Asking for the file already loaded drops any queued load, so an earlier request for
            // another file is abandoned.
            pendingLoadFileName = "";
        }
    }
}
