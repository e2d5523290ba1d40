/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info string; loadTask and
 * trackInfoItem are left untouched.
 */
package com.fennora.aghanychar9ya;

import android.widget.Toast;

final class TrackInfoErrorToast implements Runnable {
    final Audio134950 player;

    TrackInfoErrorToast(Audio134950 player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.removeDialog(3);
        Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
