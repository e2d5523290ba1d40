package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo when any dialog button is clicked; the button index is ignored.
 */
final class DialogDismissListener implements DialogInterface.OnClickListener {
    final Audio134933 player;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        player.showingTrackInfo = false;
    }

    DialogDismissListener(Audio134933 audio134933) {
        player = audio134933;
    }
}
