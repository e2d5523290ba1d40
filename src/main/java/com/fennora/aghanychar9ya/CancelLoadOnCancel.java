package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

/**
 * Cancel listener for track info loading.
 */
final class CancelLoadOnCancel implements DialogInterface.OnCancelListener {
    final Audio134945 owner;

    CancelLoadOnCancel(Audio134945 owner) {
        this.owner = owner;
    }

    /**
     * Does nothing when no task exists. cancel(true) may interrupt the running worker; the task
     * and the pending item are cleared afterwards.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        if (owner.trackInfoTask != null) {
            owner.trackInfoTask.cancel(true);
            owner.trackInfoTask = null;
            owner.trackInfoItem = null;
            owner.removeDialog(3);
        }
    }
}
