package com.fennora.aghanychar9ya;

/**
 * Forwards a track load result for one AudioItem back to the Audio134934 player that started the
 * load.
 */
final class TrackLoadListener implements LoadListener {
    final Audio134934 player;
    final AudioItem item;

    @Override
    public final void onLoaded(LoadResult result) {
        player.showTrackInfo(item, result);
    }

    @Override
    public final void onError(String webPageUrl, int cause) {
        // A missing or unreadable status page records the failing page in lastBad7Html; an I/O
        // error and any other cause leave it unchanged.
        switch (cause) {
            case HtmlFetchTask.ERROR_NO_STATUS_PAGE:
                player.lastBad7Html = webPageUrl;
                break;
            case HtmlFetchTask.ERROR_IO:
                break;
            case HtmlFetchTask.ERROR_BAD_STATUS_PAGE:
                player.lastBad7Html = webPageUrl;
                break;
        }
    }

    TrackLoadListener(Audio134934 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }
}
