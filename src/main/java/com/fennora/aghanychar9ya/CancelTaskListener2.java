/*
 * When the progress dialog is cancelled, stops the running track-info task with interruption,
 * forgets the task and its item, and removes dialog 3; with no task running, nothing happens.
 */
package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

final class CancelTaskListener2 implements DialogInterface.OnCancelListener {
    final Audio134945 player;

    CancelTaskListener2(Audio134945 activity) {
        this.player = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.player.trackInfoTask != null) {
            this.player.trackInfoTask.cancel(true);
            this.player.trackInfoTask = null;
            this.player.trackInfoItem = null;
            this.player.removeDialog(3);
        }
    }
}
