/*
 * Static helpers that connect ActionBarSherlock action bars to the app's screens. getActivityIndex
 * finds the current class in the activity_000_classes list, and the same index picks titles for
 * the bar title and the list-mode spinner. handleOptionsItemSelected handles Up and About. For Up
 * it starts from the manifest parent through NavUtils, and when that parent is a
 * NavigableActivity, getUpClass climbs the parent chain until it finds a concrete Activity.
 * Whether Dashboard_000 can be loaded is probed once by reflection, and the answer is kept in two
 * static fields.
 */
package com.fennora.aghanychar9ya;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

final class ActionBarUtils
{
	/**
	 * Matches each entry, prefixed with the package name and a dot, against the context's full
	 * class name and returns the first hit, or -1. Example: entry "Audio134950" at position 2 and
	 * context class com.fennora.aghanychar9ya.Audio134950 give 2.
	 */
	static int getActivityIndex(Context context)
	{
		int index = -1;
		int activityIndex = 0;
		String[] classNames = context.getResources().getStringArray(R.array.activity_000_classes);
		String className = context.getClass().getName();
		String prefix = context.getPackageName()+".";
		for (int length = classNames.length; activityIndex < length; ++activityIndex) {
			if (className.equals(prefix + classNames[activityIndex])) {
				index = activityIndex;
				break;
		}} return index;
	}
  /**
   * Starts at this activity's declared parent. A parent that is not a NavigableActivity is
   * returned as it is. A NavigableActivity parent is treated as a category: its listed classes are
   * searched, and the first plain Activity is returned. Failing that, the walk moves to the
   * parent's own declared parent. Returns null when the chain ends, when a class fails to load, or
   * when a parent component is not found.
   */
  private static Class getUpClass(Activity activity) {
    String parentName = NavUtils.getParentActivityName(activity);
    while (parentName != null) {
        Class theClass;
        String categoryName = null;
        try {
            theClass = Class.forName(parentName);
            if (!NavigableActivity.class.isAssignableFrom(theClass)) {
                return theClass;
            }
            categoryName = parentName;
            String[] classNames = getCategoryClassNames(activity, categoryName);
            theClass = findActivityClass(classNames);
            // Rejecting the caller's own class keeps Up from relaunching the screen the user is
            // leaving.
            if (theClass != null && !theClass.equals(activity.getClass())) {
                return theClass;
            }
        } catch (ClassNotFoundException ex) {
            Log.w("ActionBarUtils", "ClassNotFoundException trying to get parent", ex);
            return null;
        }
        try {
            categoryName = parentName;
            // Looks up the next level by treating the current parent as a component of this
            // package.
            parentName = NavUtils.getParentActivityName(activity, new ComponentName(activity.getPackageName(), categoryName));
        } catch (PackageManager.NameNotFoundException ex) {
            return null;
        }
    }
    return null;
  	}
    /**
     * Returns the first entry, with "com.fennora.aghanychar9ya." prefixed, that extends Activity but
     * not NavigableActivity. Entries that fail to load are logged and skipped; returns null if
     * none qualify.
     */
    private static Class findActivityClass(String[] classNames) {
        for (String className : classNames) {
            try {
                String qualifiedName = (new StringBuilder("com.fennora.aghanychar9ya.")).append(className).toString();
                Class cls = Class.forName(qualifiedName);
                // Both tests are needed: an entry must be a real screen and must not be another
                // category.
                if (!NavigableActivity.class.isAssignableFrom(cls) 
                		&& Activity.class.isAssignableFrom(cls)) {
                    return cls;
                }
            } catch (ClassNotFoundException e) {
                Log.w("ActionBarUtils", "ClassNotFoundException", e);
            }
        }

        return null;
    }

    /**
     * An out-of-range index, including the -1 from getActivityIndex, yields "" instead of
     * throwing.
     */
    static String getActivityTitle(Context context, int activityIndex)
    {
        String returnTitle = "";
    	String[] allTitles = context.getResources().getStringArray(R.array.activity_000_titles);
    	if (allTitles != null && activityIndex >= 0 && activityIndex < allTitles.length)
    	{
    		returnTitle = allTitles[activityIndex];
    	}
        
        return returnTitle;
    }
    
    /**
     * A negative index means the activity is not listed, so the bar stays in its current mode. The
     * adapter uses the bar's themed context, so dropdown items match the action bar theme.
     */
    static void setupSpinnerNavigation(Activity activity, ActionBar bar, int selectedIndex) {
        if (selectedIndex >= 0 && bar != null) {
        	Context context = bar.getThemedContext();
            ArrayAdapter adapter = ArrayAdapter.createFromResource(context, R.array.activity_000_titles, R.layout.sherlock_spinner_dropdown_item);
            adapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
            bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            ActionBar.OnNavigationListener onNavigationListener = new SpinnerNavigationListener(context, selectedIndex, activity, bar);
            bar.setListNavigationCallbacks(adapter, onNavigationListener);
        }
    }
    
    static void selectNavigationItem(ActionBar bar, int selectedIndex)
    {
        if (bar != null && selectedIndex >= 0) {
            bar.setSelectedNavigationItem(selectedIndex);
        }
    }
    
    static void setActionBarTitle(ActionBar bar, String title)
    {
        if (bar != null) {
            bar.setTitle(title);
        }
    }

    /**
     * showProperties controls only title visibility. The home icon and home button are always
     * enabled, and custom views are always off.
     */
    static void setupDisplayOptions(ActionBar bar, boolean showProperties, boolean homeAsUp) {
        if (bar != null) {
        	bar.setDisplayShowHomeEnabled(true);
        	bar.setHomeButtonEnabled(true);
        	bar.setDisplayShowCustomEnabled(false);
        	// toggled on and off before the requested value is applied
        	bar.setDisplayHomeAsUpEnabled(true);
        	bar.setDisplayHomeAsUpEnabled(false);
        	bar.setDisplayHomeAsUpEnabled(homeAsUp);
        	bar.setDisplayShowTitleEnabled(showProperties);
        }
    }
    
    /**
     * dashboardChecked is set after the first probe whether or not the class loads, so
     * Class.forName runs only on the first call.
     */
    private static boolean dashboardChecked = false;
    private static boolean dashboardFound = false;
    
    private static boolean isDashboardAvailable()
    {
        if (!dashboardChecked)
        {
        	try {
                Class.forName("com.fennora.aghanychar9ya.Dashboard_000");
                dashboardFound = true;
                
            } catch (ClassNotFoundException e) {
            }
        	
        	dashboardChecked = true;
        }
        
        return dashboardFound;
    }
    
    /**
     * Returns true for Home, even when the same-task branch launches nothing, and true for About.
     * Returns false for other ids, for a missing parent intent, or when getUpClass finds nothing.
     */
    static boolean handleOptionsItemSelected(Activity activity, MenuItem item)
    {
        switch (item.getItemId()) {
        case android.R.id.home:
        	{
	        	Intent upIntent = NavUtils.getParentActivityIntent(activity);
	            if (upIntent == null) {
	                return false;
	            }
	            String parentClassName = upIntent.getComponent().getClassName();
	            // A NavigableActivity parent only stands for a category, so its intent is replaced
	            // by an ACTION_MAIN intent for the concrete class that getUpClass resolves.
	            if (isBaseActivityClass(parentClassName)) {
	            	Class upClass = getUpClass(activity);
	            	if (upClass == null) {
	            		Log.w("ActionBarUtils", "No valid parent -- getUpClass() returned null.");
	    	            return false;
	            	}
	            	upIntent = new Intent(Intent.ACTION_MAIN).setClassName(activity, upClass.getName());
	        	}
	            // The extra is set before the task check, so it travels on both launch paths.
	            upIntent.putExtra("HomeAsUp", true);
	            if (NavUtils.shouldUpRecreateTask(activity, upIntent)) {
	                // Up activity is in a different task; use TaskStackBuilder to create the combined backstack
	                TaskStackBuilder.create(activity).addNextIntentWithParentStack(upIntent).startActivities();
	            } else {
	            	parentClassName = upIntent.getComponent().getClassName();
	            	// Any other parent is always launched. Dashboard_000 is launched only if its
	            	// class loads; otherwise nothing starts, and true is still returned.
	            	if (!"com.fennora.aghanychar9ya.Dashboard_000".equals(parentClassName) || isDashboardAvailable()) {
		            	upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		                // Navigate upward with the same task
			            ActivityLauncher.start(activity, upIntent);
	            	}
	            }
        	}
        	return true;
        	
        // Opens managed dialog id 0 on the calling activity.
        case R.id.about:
            activity.showDialog(0);
            return true;
        
        default:
        	return false;
        }
    }
    
    /**
     * A class that cannot be loaded is logged and counts as not navigable.
     */
    private static boolean isBaseActivityClass(String className)
    {
        boolean hasValidSuper = false;
        try {
            Class cls = Class.forName(className);
            hasValidSuper = NavigableActivity.class.isAssignableFrom(cls);
            
        } catch (ClassNotFoundException e) {
            Log.w("ActionBarUtils", "ClassNotFoundException", e);
        }
        return hasValidSuper;
    }
    
    /**
     * Creates the category through its no-argument constructor. Returns null for a null name, for
     * a class that is not an ActivityCategory, or when reflection fails; these failures are
     * silent.
     */
    private static String[] getCategoryClassNames(Context context, String className)
    {
    	String[] classNames = null;
        if (className != null) {
            try {
                Class cls = Class.forName(className);
                if (ActivityCategory.class.isAssignableFrom(cls))
                {
                    ActivityCategory category = (ActivityCategory)cls.newInstance();
                    classNames = category.getClassNamesArray(context);
                }
            } catch (InstantiationException e) {
            } catch (IllegalAccessException e) {
            } catch (ClassNotFoundException e) {
            }
        }
        return classNames;
    }
}
