package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo when the dialog is cancelled, for example with back.
 */
final class DialogCancelListener3 implements DialogInterface.OnCancelListener {
    final AudioPlayerActivity player;

    DialogCancelListener3(AudioPlayerActivity activity) {
        this.player = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.player.showingTrackInfo = false;
    }
}
