package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

/**
 * Cancel listener for track info loading.
 */
final class CancelLoadOnCancelAlt implements DialogInterface.OnCancelListener {
    final Audio134946 owner;

    CancelLoadOnCancelAlt(Audio134946 owner) {
        this.owner = owner;
    }

    /**
     * Does nothing when no task exists. cancel(true) may interrupt the running worker; the task
     * and the pending item are cleared afterwards.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        if (owner.infoLoadTask != null) {
            owner.infoLoadTask.cancel(true);
            Audio134946.clearInfoLoadTask(owner);
            Audio134946.clearPendingTrackInfoItem(owner);
            owner.removeDialog(3);
        }
    }
}
