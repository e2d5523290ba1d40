package com.fennora.aghanychar9ya;

/**
 * Forwards a track load result for one AudioItem back to the Audio134933 player that started the
 * load.
 */
final class TrackLoadListener implements LoadListener {
    final Audio134933 player;
    final AudioItem item;

    @Override
    public final void onTrackResult(LoadResult result) {
        Audio134933.access$3700(player, item, result);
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

    TrackLoadListener(Audio134933 audio134933, AudioItem audioItem) {
        player = audio134933;
        item = audioItem;
    }
}
