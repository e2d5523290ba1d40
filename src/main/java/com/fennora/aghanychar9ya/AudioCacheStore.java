package com.fennora.aghanychar9ya;

/**
 * The audio cache's entries, by source URI: where each file goes, its state, whether it can be
 * played and its saved position. An untracked URI reads as CacheState.NONE with an empty path;
 * the setters start tracking it.
 */
public interface AudioCacheStore {
    String getCacheDirectory();

    boolean isTracked(String fromUri);

    boolean isCached(String fromUri);

    String getFilePath(String fromUri);

    String getLocalName(String fromUri);

    String getTempPath(String fromUri);

    CacheState getStatus(String fromUri);

    CacheItem getItem(String fromUri);

    void setListener(CacheListener listener);

    void setProgress(String fromUri, int progress);

    void setProgressWithStatus(String fromUri, int progress, CacheState status);

    void setStatus(String fromUri, CacheState status);

    void setFilePath(String fromUri, String path);

    void setPlayable(String fromUri, boolean playable);
}
