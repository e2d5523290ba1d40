/*
 * When the dialog is cancelled, this cancels a running metadata task with interruption allowed,
 * clears metadataTask and pendingItem, and removes dialog 3; with no task it does nothing.
 */
package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

final class CancelTaskDialogListener implements DialogInterface.OnCancelListener {
    final Audio134934 player;

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        if(player.metadataTask != null)
        {
            player.metadataTask.cancel(true);
            player.metadataTask = null;
            player.pendingItem = null;
            player.removeDialog(3);
        }
    }

    CancelTaskDialogListener(Audio134934 player) {
        this.player = player;
    }
}
