/*
 * Clears showingTrackInfo when any dialog button is clicked. The which argument is ignored, so
 * every button resets it.
 */
package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

/**
 * Click listener to reset showingTrackInfo flag.
 */
final class ResetPlayingOnClick implements DialogInterface.OnClickListener {
    final Audio134945 owner;

    ResetPlayingOnClick(Audio134945 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.showingTrackInfo = false;
    }
}
