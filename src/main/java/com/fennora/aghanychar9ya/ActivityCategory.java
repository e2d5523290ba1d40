package com.fennora.aghanychar9ya;

import android.content.Context;

/**
 * A navigable category, created through its no-argument constructor; lists the simple class names
 * of the activities it holds.
 */
interface ActivityCategory
{
	String[] getClassNamesArray(Context context);
}
