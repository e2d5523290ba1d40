package com.fennora.aghanychar9ya;

import java.util.Locale;

/**
 * Formats a player position or duration for the time labels.
 */
final class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * Milliseconds as m:ss, or h:mm:ss from one hour on: 65000 gives "1:05", 3725000 "1:02:05".
     */
    static String format(int millis) {
        int seconds = millis / 1000;
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }
}
