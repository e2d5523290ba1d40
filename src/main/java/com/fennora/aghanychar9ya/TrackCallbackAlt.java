package com.fennora.aghanychar9ya;

/**
 * Receives track load results for one item on behalf of AudioActivity.
 */
final class TrackCallbackAlt implements LoadListener {
    final AudioActivity player;
    final AudioItem item;

    TrackCallbackAlt(AudioActivity activity, AudioItem item) {
        this.player = activity;
        this.item = item;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        AudioActivity.fetchTrackInfo(this.player, this.item, result);
    }

    @Override
    public final void onError(String message, int error) {
        String logMessage = "onError: " + error + " for: " + message;
        // Codes -3 and -1 store the message in lastHtml. All other codes are dropped.
        switch (error) {
            case -3:
            case -1:
                this.player.lastHtml = message;
                return;
            default:
                return;
        }
    }
}
