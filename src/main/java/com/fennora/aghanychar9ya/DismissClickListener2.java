/*
 * Click handler: any button, whatever its which value, resets showingTrackInfo to false, the flag
 * set before dialog 2 opens.
 */
package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener {
    final Audio134950 player;

    DismissClickListener2(Audio134950 player) {
        this.player = player;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        player.showingTrackInfo = false;
    }
}
