package com.fennora.aghanychar9ya;

import android.os.Environment;

/**
 * Settings of the audio cache.
 */
final class CacheSettings {

    /** The app's cache configuration: downloaded files stay playable while they exist. */
    private static final boolean KEEP_FILES = true;
    /** The app's cache configuration: queued tracks download only on request. */
    private static final boolean AUTO_DOWNLOAD = false;

    /**
     * Whether a track whose cached file exists stays playable across cache passes.
     */
    static boolean isKeepFilesEnabled() {
        return KEEP_FILES;
    }

    /**
     * Whether cache passes download queued tracks by themselves.
     */
    static boolean isAutoDownloadEnabled() {
        return AUTO_DOWNLOAD;
    }

    /**
     * True while external storage, which holds the cached files, is mounted for writing.
     */
    static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
