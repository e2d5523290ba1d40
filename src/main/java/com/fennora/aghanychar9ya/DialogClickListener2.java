/*
 * Marks the track-info dialog as no longer showing when any of its buttons is pressed, whatever
 * the value of which.
 */
package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

final class DialogClickListener2 implements DialogInterface.OnClickListener {
    final Audio134945 player;

    DialogClickListener2(Audio134945 activity) {
        this.player = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.player.showingTrackInfo = false;
    }
}
