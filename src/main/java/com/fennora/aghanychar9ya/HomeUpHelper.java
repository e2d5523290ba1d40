package com.fennora.aghanychar9ya;

import android.app.Activity;
import android.support.v4.app.NavUtils;

// Home-as-up helper
public final class HomeUpHelper {
    private boolean homeAsUpEnabled;
    private boolean homeAsUpChecked;

    // Default constructor
    public HomeUpHelper() {
    }

    /**
     * Decided on the first call only. Later calls ignore both arguments and return the cached
     * answer, even for another activity.
     */
    public final boolean shouldUseHomeAsUp(Activity activity, String source) {
        if (!this.homeAsUpChecked) {
            // Enabled unless the mode is "none" and no parent activity is found
            this.homeAsUpEnabled =
                    !"none".equals(source) ||
                            NavUtils.getParentActivityName(activity) != null;
            this.homeAsUpChecked = true;
        }
        // Return cached result
        return this.homeAsUpEnabled;
    }
}
