package com.fennora.aghanychar9ya;

/**
 * Receives track load results for one item on behalf of Audio134945.
 */
final class TrackCallbackAlt implements LoadListener {
    final Audio134945 player;
    final AudioItem item;

    TrackCallbackAlt(Audio134945 activity, AudioItem item) {
        this.player = activity;
        this.item = item;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        this.player.postTrackInfo(this.item, result);
    }

    @Override
    public final void onError(String url, int error) {
        // A bad or missing status page stores the URL in lastBad7Html. All other codes are
        // dropped.
        switch (error) {
            case HtmlFetchTask.ERROR_BAD_STATUS_PAGE:
            case HtmlFetchTask.ERROR_NO_STATUS_PAGE:
                this.player.lastBad7Html = url;
                return;
            default:
                return;
        }
    }
}
