package com.fennora.aghanychar9ya;

import android.widget.Toast;

/**
 * Replaces dialog 3 with a long toast saying track info was unavailable.
 */
final class ShowTrackInfoErrorRunnable implements Runnable {
    final Audio134945 player;

    ShowTrackInfoErrorRunnable(Audio134945 activity) {
        this.player = activity;
    }

    @Override
    public final void run() {
        this.player.removeDialog(3);
        Toast.makeText(this.player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
