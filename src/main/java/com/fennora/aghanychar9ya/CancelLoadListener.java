/*
 * Handles cancelling a dialog. A pending load task is cancelled with interruption and cleared
 * along with trackInfoItem, and dialog 3 is removed. With no load task, cancelling changes
 * nothing.
 */
package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

final class CancelLoadListener implements DialogInterface.OnCancelListener {
    final Audio134950 player;

    CancelLoadListener(Audio134950 player) {
        this.player = player;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (player.loadTask != null) {
            player.loadTask.cancel(true);
            player.loadTask = null;
            player.trackInfoItem = null;
            player.removeDialog(3);
        }
    }
}
