/*
 * Marks the track-info dialog as no longer showing when the user cancels it, for example with the
 * back key.
 */
package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

final class DialogCancelListener3 implements DialogInterface.OnCancelListener {
    final Audio134945 player;

    DialogCancelListener3(Audio134945 activity) {
        this.player = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.player.showingTrackInfo = false;
    }
}
