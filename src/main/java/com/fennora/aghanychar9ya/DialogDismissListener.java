package com.fennora.aghanychar9ya;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo when any dialog button is clicked; the button index is ignored.
 */
final class DialogDismissListener implements DialogInterface.OnClickListener {
    final Audio134934 player;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        player.showingTrackInfo = false;
    }

    DialogDismissListener(Audio134934 audio134934) {
        player = audio134934;
    }
}
