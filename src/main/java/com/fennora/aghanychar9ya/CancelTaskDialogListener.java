package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

final class CancelTaskDialogListener implements DialogInterface.OnCancelListener {
    final Audio134933 player;

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        // Only acts while a metadataTask exists; with none, nothing is done, not even
        // removeDialog(3).
        if(player.metadataTask != null)
        {
            player.metadataTask.cancel(true);
            Audio134933.access$5300(player);
            Audio134933.access$5000(player);
            player.removeDialog(3);
        }
    }

    CancelTaskDialogListener(Audio134933 audio134933) {
        player = audio134933;
    }
}
