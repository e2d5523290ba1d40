package com.fennora.aghanychar9ya;

/**
 * Told of every change of an entry's state in an AudioCacheStore.
 */
public interface CacheListener {
    void onStatusChanged(String fromUri, CacheState status);
}
