/*
 * Runs ActionBarUtils and AboutDialogs under Robolectric against Screen, a bare SherlockActivity
 * that the screen class list does not name. The tests cover index and title lookup, the list
 * navigation that SpinnerNavigationListener drives, and the version line of the about dialog.
 */
package com.fennora.aghanychar9ya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ActionBarUtilsTest {

    /**
     * Absent from activity_000_classes, so getActivityIndex gives -1 for it.
     */
    public static class Screen extends SherlockActivity {
    }

    @Test
    public void unlistedScreenHasNoIndexAndNoTitle() {
        Screen activity = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals(-1, ActionBarUtils.getActivityIndex(activity));
        assertEquals("", ActionBarUtils.getActivityTitle(activity, -1));
        assertEquals("Album 134946", ActionBarUtils.getActivityTitle(activity, 3));
    }

    @Test
    public void pickingAnotherAlbumStartsItsScreenAndTheCurrentOneNothing() {
        Screen activity = Robolectric.buildActivity(Screen.class).setup().get();
        ActionBar bar = activity.getSupportActionBar();
        ActionBarUtils.setupSpinnerNavigation(activity, bar, 1);
        // Selecting position 1, the index the listener was built with, starts nothing. Idling the
        // main looper lets any queued selection callback run before the check.
        ActionBarUtils.selectNavigationItem(bar, 1);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Position 4 differs from 1, so the listener starts the class named by entry 4 of
        // activity_000_classes, prefixed with the package name.
        bar.setSelectedNavigationItem(4);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fennora.aghanychar9ya.Audio134950", started.getComponent().getClassName());
    }

    @Test
    public void aboutDialogShowsTheManifestVersion() {
        Screen activity = Robolectric.buildActivity(Screen.class).setup().get();
        AlertDialog dialog = AboutDialogs.createAboutDialog(activity);
        dialog.show();
        assertEquals("Version 1.0", ((TextView) dialog.findViewById(R.id.app_version)).getText().toString());
    }
}
