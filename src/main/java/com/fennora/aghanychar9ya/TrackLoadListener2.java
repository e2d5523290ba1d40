package com.fennora.aghanychar9ya;

/**
 * Forwards a successful load to the activity. Errors only record text, and only for two codes.
 */
final class TrackLoadListener2 implements LoadListener {

    final Audio134939 activity;
    final AudioItem item;

    TrackLoadListener2(Audio134939 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    /**
     * Called when track loaded successfully.
     */
    @Override
    public final void onLoaded(LoadResult result) {
        this.activity.showTrackInfo(this.item, result);
    }

    /**
     * Called when there's load error or other status messages.
     */
    @Override
    public final void onError(String url, int code) {
        // Only a bad or missing status page keeps the URL in lastBad7Html; every other code is
        // ignored.
        if (code == HtmlFetchTask.ERROR_BAD_STATUS_PAGE || code == HtmlFetchTask.ERROR_NO_STATUS_PAGE) {
            this.activity.lastBad7Html = url;
        }
    }
}
