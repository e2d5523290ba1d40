/*
 * Clears the activity's showingTrackInfo flag when the dialog this listener is attached to is
 * cancelled, so the track info dialog no longer counts as open.
 */
package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

// Cancel listener
final class PlayerCancelListener2 implements DialogInterface.OnCancelListener {
    final Audio134939 activity;

    PlayerCancelListener2(Audio134939 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.showingTrackInfo = false;
    }
}
