/*
 * Launches the app as a phone would, on a 360 by 640 dp hdpi screen with native graphics, then
 * reports what appeared. The launcher activity is found through the package manager, launched
 * through ScreenTestSupport so the screen binds to its service and loads before anything is read.
 * Then the action bar's selected list, the visible texts and list sizes of the window's view tree
 * are printed, and the same decor view is drawn into a bitmap and saved.
 */
package com.fennora.aghanychar9ya;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: launches the manifest's launcher activity with Robolectric as its host,
 * prints what the screen shows and writes target/start-app.png. Run it with
 * {@code mvn -q test -Dtest=StartApp}; its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ScreenTestSupport host = new ScreenTestSupport();
        // Restricting the query to the app's own package keeps other launchers out of the result.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(host.app.getPackageName());
        List<ResolveInfo> launchers = host.app.getPackageManager().queryIntentActivities(main, 0);
        // The first match is used; with none, get(0) throws, and a class that is not an Activity
        // makes asSubclass throw ClassCastException.
        Activity screen = host.launch(Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class));

        System.out.println("Started " + screen.getClass().getSimpleName());
        if (screen instanceof SherlockListActivity) {
            ActionBar bar = ((SherlockListActivity) screen).getSupportActionBar();
            // The selected navigation index is used as a position in the activity_000_titles
            // array.
            System.out.println("Action bar list: " + host.app.getResources()
                    .getStringArray(R.array.activity_000_titles)[bar.getSelectedNavigationIndex()]);
        }
        View decor = screen.getWindow().getDecorView();
        print(decor);

        // The bitmap takes the decor's laid-out size; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target directory must
        // already exist or the stream cannot be opened.
        File png = new File("target/start-app.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** Prints the visible texts in drawing order, and each list's row count. */
    private static void print(View view) {
        // A view that is not visible ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The count is the adapter's row total, including rows not drawn on screen.
        if (view instanceof AbsListView) {
            System.out.println("List: " + ((AbsListView) view).getCount() + " rows");
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are skipped so only shown words print.
            if (text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
