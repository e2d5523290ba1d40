package com.fennora.aghanychar9ya;

// Success handler
final class TrackLoadTask2 implements Runnable {
    final Audio134939 activity;
    final AudioItem item;
    final LoadResult result;

    TrackLoadTask2(Audio134939 activity, AudioItem item, LoadResult result) {
        this.activity = activity;
        this.item = item;
        this.result = result;
    }

    /**
     * Replaces the progress dialog with the track info dialog. Results are applied and the dialog
     * prepared before it is shown.
     */
    @Override
    public final void run() {
        // Remove progress dialog
        this.activity.removeDialog(Audio134939.DIALOG_GETTING_TRACK_INFO);
        // Apply load results
        this.activity.setStreamTrackInfo(this.item, this.result);
        // Prepare info dialog
        this.activity.trackInfoScrollY = 0;
        // Enable showing flag
        this.activity.showingTrackInfo = true;
        // Show info dialog
        this.activity.showDialog(Audio134939.DIALOG_TRACK_INFO);
    }
}
