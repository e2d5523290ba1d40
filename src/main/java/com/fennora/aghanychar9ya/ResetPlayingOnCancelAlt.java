/*
 * Clears showingTrackInfo on cancel. It is the Audio134946 counterpart of the click listener, for
 * dismissals made without a button.
 */
package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

/**
 * Cancel listener to reset showingTrackInfo flag.
 */
final class ResetPlayingOnCancelAlt implements DialogInterface.OnCancelListener {
    final Audio134946 owner;

    ResetPlayingOnCancelAlt(Audio134946 owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        owner.showingTrackInfo = false;
    }
}
