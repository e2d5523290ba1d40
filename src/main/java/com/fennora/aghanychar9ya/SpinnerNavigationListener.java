package com.fennora.aghanychar9ya;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.actionbarsherlock.app.ActionBar;

/**
 * Starts the screen picked in the action bar's list navigation. Picking the current screen, which
 * the bar also reports when the list is set up or reselected, does nothing.
 */
final class SpinnerNavigationListener implements ActionBar.OnNavigationListener
{
	private final Context context;
	private final int selectedIndex;
	private final Activity activity;

	SpinnerNavigationListener(Context context, int selectedIndex, Activity activity, ActionBar bar)
	{
		this.context = context;
		this.selectedIndex = selectedIndex;
		this.activity = activity;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId)
	{
		if (itemPosition != selectedIndex) {
			// Entries are simple class names in this package, as in ActionBarUtils.getActivityIndex.
			String[] classNames = context.getResources().getStringArray(R.array.activity_000_classes);
			activity.startActivity(new Intent().setClassName(activity, activity.getPackageName() + "." + classNames[itemPosition]));
		}
		return true;
	}
}
