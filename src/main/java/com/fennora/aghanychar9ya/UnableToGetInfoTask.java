package com.fennora.aghanychar9ya;

import android.widget.Toast;

// Error task - UnableToGetInfoTask
final class UnableToGetInfoTask implements Runnable {
    final Audio134939 activity;

    UnableToGetInfoTask(Audio134939 activity) {
        this.activity = activity;
    }
    /**
     * Removes the progress dialog and shows no info dialog; showingTrackInfo is not changed here.
     */
    @Override
    public final void run() {
        // Remove progress dialog
        this.activity.removeDialog(Audio134939.DIALOG_GETTING_TRACK_INFO);
        // Show error toast
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
