package com.fennora.aghanychar9ya;

// Success handler - TrackLoadTask
final class TrackLoadTask implements Runnable {
    final com.fennora.aghanychar9ya.Audio134942 activity;
    final AudioItem item;
    final LoadResult result;

    TrackLoadTask(com.fennora.aghanychar9ya.Audio134942 activity, AudioItem item, LoadResult result) {
        this.activity = activity;
        this.item = item;
        this.result = result;
    }

    /**
     * Replaces dialog 3 with dialog 2. Results are applied and the dialog prepared before it is
     * shown, and the track load starts only after showDialog.
     */
    @Override
    public final void run() {
        // Remove progress dialog
        this.activity.removeDialog(3);
        // Apply load results
        com.fennora.aghanychar9ya.Audio134942.applyLoadResult(this.activity, this.item, this.result);
        // Prepare info dialog
        com.fennora.aghanychar9ya.Audio134942.prepareInfoDialog(this.activity);
        // Enable showing flag
        this.activity.showingTrackInfo = true;
        // Show info dialog
        this.activity.showDialog(2);
        // Start track load
        com.fennora.aghanychar9ya.Audio134942.startTrackLoad(this.activity, this.item.getUrl());
    }
}
