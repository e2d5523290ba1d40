package com.fennora.aghanychar9ya;

import android.app.Activity;

/**
 * Stand-in for the template's ad/analytics start-up, which this app does not ship: called at the end
 * of each screen's onCreate, it does nothing.
 */
final class ActivityInitializer {
    static void init(Activity activity) {
    }
}
