package com.fennora.aghanychar9ya;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The podcast player settings, which the screens read again on every start.
 */
public final class PodcastPreferences {

    private PodcastPreferences() {
    }

    /**
     * The player type stored by name under "PLAYER_TYPE" in the app's podcast preferences;
     * STREAM while none is stored.
     */
    public static PlayerType getPlayerType(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.fennora.aghanychar9ya.PodcastPreferences",
                Context.MODE_PRIVATE);
        return PlayerType.valueOf(preferences.getString("PLAYER_TYPE", PlayerType.STREAM.name()));
    }
}
