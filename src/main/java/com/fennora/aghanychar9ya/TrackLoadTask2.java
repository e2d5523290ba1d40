package com.fennora.aghanychar9ya;

// Success handler - TrackLoadTask
final class TrackLoadTask2 implements Runnable {
    final com.fennora.aghanychar9ya.Audio134939 activity;
    final AudioItem item;
    final LoadResult result;

    TrackLoadTask2(com.fennora.aghanychar9ya.Audio134939 activity, AudioItem item, LoadResult result) {
        this.activity = activity;
        this.item = item;
        this.result = result;
    }

    /**
     * Replaces dialog 3 with dialog 2. Results are applied and the dialog prepared before it is
     * shown.
     */
    @Override
    public final void run() {
        // Remove progress dialog
        this.activity.removeDialog(3);
        // Apply load results
        this.activity.setStreamTrackInfo(this.item, this.result);
        // Prepare info dialog
        this.activity.trackInfoScrollY = 0;
        // Enable showing flag
        this.activity.showingTrackInfo = true;
        // Show info dialog
        this.activity.showDialog(2);
    }
}
