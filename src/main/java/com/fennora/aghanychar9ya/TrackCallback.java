package com.fennora.aghanychar9ya;

/**
 * Receives track load results for one item on behalf of the player activity.
 */
final class TrackCallback implements LoadListener {
    final Audio134945 player;
    final AudioItem item;

    TrackCallback(Audio134945 activity, AudioItem item) {
        this.player = activity;
        this.item = item;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        this.player.postTrackInfo(this.item, result);
    }

    @Override
    public final void onError(String url, int error) {
        // Only a bad or missing status page keeps the URL in lastBad7Html. Every other code is
        // ignored.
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
