/*
 * Any button click clears showingTrackInfo; the which argument is ignored, so every button has the
 * same effect.
 */
package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

final class AltDialogDismissListener implements DialogInterface.OnClickListener {
    final Audio134934 player;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        player.showingTrackInfo = false;
    }

    AltDialogDismissListener(Audio134934 player) {
        this.player = player;
    }
}
