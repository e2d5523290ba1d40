/*
 * Clears the activity's showingTrackInfo flag when any button of its dialog is clicked; the which
 * argument is ignored, so every button has the same effect.
 */
package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

// Dismiss listener
final class PlayerDismissListener implements DialogInterface.OnClickListener {
    final Audio134939 activity;

    PlayerDismissListener(Audio134939 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.showingTrackInfo = false;
    }
}
