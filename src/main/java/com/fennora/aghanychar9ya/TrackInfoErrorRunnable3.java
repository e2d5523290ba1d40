package com.fennora.aghanychar9ya;

import android.widget.Toast;

/**
 * Error runnable for track info loading.
 */
final class TrackInfoErrorRunnable3 implements Runnable {
    final Audio134945 owner;

    TrackInfoErrorRunnable3(Audio134945 owner) {
        this.owner = owner;
    }

    /**
     * Removes dialog 3 and reports the failure. showingTrackInfo is not touched here.
     */
    @Override
    public final void run() {
        owner.removeDialog(3);
        Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
