/*
 * When the dialog is cancelled, this clears showingTrackInfo, the flag that the track-info
 * callbacks set to true before showDialog(2).
 */
package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final Audio134934 player;

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        player.showingTrackInfo = false;
    }

    DialogCancelListener(Audio134934 player) {
        this.player = player;
    }
}
