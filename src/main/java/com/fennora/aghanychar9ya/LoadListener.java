package com.fennora.aghanychar9ya;

/**
 * Receives the outcome of an HtmlFetchTask on the UI thread.
 */
interface LoadListener {
    /**
     * Called with the stream's status, or with LoadResult.empty() after onError.
     */
    void onLoaded(LoadResult result);

    /**
     * Called when the status page can't be had.
     * @param url the stream URI exactly as it was passed to execute
     * @param code -1: no status page at that address; -2: the server could not be reached or read
     *             (may pass); -3: the address or the page makes no sense
     */
    void onError(String url, int code);
}
