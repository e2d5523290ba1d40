/*
 * Handles cancelling a dialog by clearing showingTrackInfo, the flag the track info runnables set
 * before calling showDialog(2).
 */
package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

final class DismissCancelListener2 implements DialogInterface.OnCancelListener {
    final Audio134950 player;

    DismissCancelListener2(Audio134950 player) {
        this.player = player;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        player.showingTrackInfo = false;
    }
}
