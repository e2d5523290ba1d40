package com.fennora.aghanychar9ya;

/**
 * State of an entry in the audio cache. NONE is the state of a URI the cache does not track.
 * QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED and ERROR follow a download; READY means the entry's
 * file is not in use. PLAYING, PAUSED, STOPPED and STREAMING mirror the playback service.
 */
public enum CacheState {
    NONE, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR, READY, PLAYING, PAUSED, STOPPED, STREAMING
}
