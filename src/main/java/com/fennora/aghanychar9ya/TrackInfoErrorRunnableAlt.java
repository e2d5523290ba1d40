package com.fennora.aghanychar9ya;

import android.widget.Toast;

/**
 * Error runnable for track info loading.
 */
final class TrackInfoErrorRunnableAlt implements Runnable {
    final Audio134946 owner;

    TrackInfoErrorRunnableAlt(Audio134946 owner) {
        this.owner = owner;
    }

    /**
     * Removes dialog 3 and reports the failure. The pending item and showingTrackInfo are left
     * untouched here.
     */
    @Override
    public final void run() {
        owner.removeDialog(3);
        Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
