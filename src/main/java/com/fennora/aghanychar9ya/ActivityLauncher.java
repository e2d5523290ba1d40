package com.fennora.aghanychar9ya;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the activity an Up intent names from the given activity.
 */
final class ActivityLauncher
{
	static void start(Activity activity, Intent intent)
	{
		activity.startActivity(intent);
	}
}
