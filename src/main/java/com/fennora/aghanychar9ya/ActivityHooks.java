package com.fennora.aghanychar9ya;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the template's ad service, which this app does not ship: the screens call these
 * lifecycle hooks (the content layout is where a banner would go), and they do nothing.
 */
final class ActivityHooks {
    static void onCreate(Activity activity, LinearLayout contentLayout) {
    }

    static void onStart(Activity activity) {
    }

    static void onResume(Activity activity) {
    }

    static void onPause(Activity activity) {
    }

    static void onStop(Activity activity) {
    }

    static void onDestroy(Activity activity) {
    }

    static void onRestart() {
    }

    static void onBackPressed(Activity activity) {
    }
}
