package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

// Cancel task listener (while loading)
final class PlayerCancelTaskListener2 implements DialogInterface.OnCancelListener {
    final Audio134939 activity;

    PlayerCancelTaskListener2(Audio134939 activity) {
        this.activity = activity;
    }

    /**
     * Acts only when infoTask exists. It calls cancel(true) on the task, resets and clears the
     * track info, then removes the progress dialog.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.activity.infoTask != null) {
            this.activity.infoTask.cancel(true);
            this.activity.infoTask = null;
            this.activity.pendingItem = null;
            this.activity.removeDialog(Audio134939.DIALOG_GETTING_TRACK_INFO);
        }
    }
}
