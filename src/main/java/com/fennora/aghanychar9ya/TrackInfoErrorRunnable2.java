/*
 * Removes dialog 3 and shows the unable_to_get_track_info string as a long toast; metadataTask and
 * pendingItem are left as they are.
 */
package com.fennora.aghanychar9ya;

import android.widget.Toast;

final class TrackInfoErrorRunnable2 implements Runnable {
    final Audio134934 player;

    @Override
    public final void run() {
        player.removeDialog(3);
        Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    TrackInfoErrorRunnable2(Audio134934 player) {
        this.player = player;
    }
}
