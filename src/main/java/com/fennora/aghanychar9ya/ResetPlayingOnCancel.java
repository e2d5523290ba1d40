/*
 * Clears showingTrackInfo when the dialog is cancelled, so the owner no longer treats the track
 * info dialog as showing.
 */
package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

/**
 * Cancel listener to reset showingTrackInfo flag.
 */
final class ResetPlayingOnCancel implements DialogInterface.OnCancelListener {
    final Audio134945 owner;

    ResetPlayingOnCancel(Audio134945 owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        owner.showingTrackInfo = false;
    }
}
