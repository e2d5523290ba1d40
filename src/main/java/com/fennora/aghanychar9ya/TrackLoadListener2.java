package com.fennora.aghanychar9ya;

/**
 * Forwards a successful load to the activity. Errors only record text, and only for two codes.
 */
final class TrackLoadListener implements LoadListener {

    final com.fennora.aghanychar9ya.Audio134942 activity;
    final AudioItem item;

    TrackLoadListener(com.fennora.aghanychar9ya.Audio134942 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    /**
     * Called when track loaded successfully.
     */
    @Override
    public final void onLoaded(LoadResult result) {
        com.fennora.aghanychar9ya.Audio134942.onTrackLoaded(this.activity, this.item, result);
    }

    /**
     * Called when there's load error or other status messages.
     */
    @Override
    public final void onError(String s, int code) {
        String msg = "onError: " + code + " for: " + s;
        // Only codes -3 and -1 keep the message in lastHtml; every other code is ignored.
        if (code == -3 || code == -1) {
            this.activity.lastHtml = s;
        }
    }
}
