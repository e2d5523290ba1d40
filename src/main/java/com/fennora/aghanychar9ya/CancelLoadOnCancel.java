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
     * Does nothing when no task exists. cancel(true) may interrupt the running worker, and
     * trackInfoTask stays set afterwards.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        if (owner.trackInfoTask != null) {
            owner.trackInfoTask.cancel(true);
            Audio134945.access$5300(owner);
            owner.hideLoadingDialog();
            owner.removeDialog(3);
        }
    }
}
