package com.fennora.aghanychar9ya;

/**
 * Brings the cache in line once FileOpenTask has deleted an entry's file: the entry is no longer
 * playable and is READY again, and DELETED is broadcast. A file that could not be deleted is
 * reported as an error.
 */
final class FileOpenCallback {

    private final AudioCacheService service;
    private final String fromUri;
    private final String path;

    FileOpenCallback(AudioCacheService service, String fromUri, String path) {
        this.service = service;
        this.fromUri = fromUri;
        this.path = path;
    }

    void onFileDeleted(boolean deleted) {
        if (deleted) {
            service.setPlayable(fromUri, false);
            service.setStatus(fromUri, CacheState.READY);
            service.broadcastDeleted(fromUri, path);
        } else {
            service.broadcastErrorMessage(fromUri, "Could not delete " + path);
        }
    }
}
