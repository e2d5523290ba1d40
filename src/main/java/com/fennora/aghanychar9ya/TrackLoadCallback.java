/*
 * Load listener bound to one item. A successful load hands the item and its result to
 * showTrackInfo. Two error codes record the failing URL on the player.
 */
package com.fennora.aghanychar9ya;

final class TrackLoadCallback implements LoadListener {
    final Audio134950 player;
    final AudioItem item;

    TrackLoadCallback(Audio134950 player, AudioItem audioItem) {
        this.player = player;
        item = audioItem;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        player.showTrackInfo(item, result);
    }

    @Override
    public final void onError(String url, int errorCode) {
        // ERROR_BAD_STATUS_PAGE and ERROR_NO_STATUS_PAGE store the URL in lastBad7Html; every
        // other code is ignored.
        switch (errorCode) {
            // Only the URL is stored here: no dialog is removed, no message is shown and loadTask
            // is not cleared, so any progress dialog stays open.
            case HtmlFetchTask.ERROR_BAD_STATUS_PAGE:
                player.lastBad7Html = url;
                return;
            case HtmlFetchTask.ERROR_NO_STATUS_PAGE:
                player.lastBad7Html = url;
                return;
            default:
                return;
        }
    }
}
