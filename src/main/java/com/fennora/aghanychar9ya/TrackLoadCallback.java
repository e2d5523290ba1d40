package com.fennora.aghanychar9ya;

/**
 * Passes a loaded result for one item to the player; errors only record the failing URL.
 */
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
        String s = "onError: " + errorCode + " for: " + url;
        // Codes -3 and -1 store the URL in lastBad7Html; every other code is ignored.
        switch (errorCode) {
            case -3:
                player.lastBad7Html = url;
                return;
            case -1:
                player.lastBad7Html = url;
                return;
            default:
                return;
        }
    }
}
