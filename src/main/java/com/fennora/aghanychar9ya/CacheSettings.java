package com.fennora.aghanychar9ya;

import android.os.Environment;

/**
 * Settings of the audio cache.
 */
final class CacheSettings {

    /**
     * True while external storage, which holds the cached files, is mounted for writing.
     */
    static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
