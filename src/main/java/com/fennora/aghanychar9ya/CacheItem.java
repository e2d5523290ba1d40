package com.fennora.aghanychar9ya;

/**
 * One entry of the audio cache: its state, whether its cached file can be played, the file's path
 * and the saved playback position in ms. AudioCacheMap holds and writes the fields.
 */
public class CacheItem {

    CacheState state = CacheState.NONE;
    boolean playable;
    String filePath = "";
    int progress;

    /**
     * A new entry in state NONE, also the answer for a URI the cache does not track.
     */
    public static CacheItem empty() {
        return new CacheItem();
    }

    public CacheState getState() {
        return state;
    }

    public boolean isPlayable() {
        return playable;
    }
}
