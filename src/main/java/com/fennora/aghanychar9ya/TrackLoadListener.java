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
        String reason = "onError: " + cause + " for: " + webPageUrl;
        // Causes -1 and -3 record the failing page in lastBad7Html; -2 and any other cause leave
        // it unchanged.
        switch (cause) {
            case -1:
                player.lastBad7Html = webPageUrl;
                break;
            case -2:
                break;
            case -3:
                player.lastBad7Html = webPageUrl;
                break;
        }
    }

    TrackLoadListener(Audio134934 audio134934, AudioItem audioItem) {
        player = audio134934;
        item = audioItem;
    }
}
