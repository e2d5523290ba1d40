/*
 * Clears showingTrackInfo on any button click of the Audio134946 track info dialog. The which
 * value is not checked.
 */
package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

/**
 * Click listener to reset showingTrackInfo flag.
 */
final class ResetPlayingOnClickAlt implements DialogInterface.OnClickListener {
    final Audio134946 owner;

    ResetPlayingOnClickAlt(Audio134946 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.showingTrackInfo = false;
    }
}
