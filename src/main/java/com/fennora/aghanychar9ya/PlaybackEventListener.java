package com.fennora.aghanychar9ya;

/**
 * Passes the status page's result for one item on to the track info dialog.
 */
final class PlaybackEventListener implements LoadListener {
    final Audio134946 owner;
    final AudioItem item;

    PlaybackEventListener(Audio134946 owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    /**
     * Forwards to the owner together with the item captured at construction.
     */
    @Override
    public final void onLoaded(LoadResult loadResult) {
        Audio134946.postTrackInfo(owner, item, loadResult);
    }

    @Override
    public final void onError(String sourceUrl, int errorCode) {
        // Only a missing or unreadable status page has an effect: sourceUrl is stored in
        // owner.lastBad7Html. Other codes leave state unchanged.
        switch (errorCode) {
            case HtmlFetchTask.ERROR_BAD_STATUS_PAGE:
            case HtmlFetchTask.ERROR_NO_STATUS_PAGE:
                owner.lastBad7Html = sourceUrl;
                break;
            default:
                break;
        }
    }
}
