/*
 * Saves one share choice through one ActivityHistoryStore and reads it back through a second
 * instance opened on the same history file. The test polls because the reload finishes away from
 * the test thread.
 */
package com.fennora.aghanychar9ya;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityHistoryStoreTest {

    @Test
    public void chosenActivityIsSavedAndReadBackFromTheHistoryFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.share";
        info.activityInfo.name = "com.example.share.Send";
        // Registers a single resolvable target for ACTION_SEND text/plain, so chooseActivity(0)
        // below picks it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, info);

        ActivityHistoryStore writer = ActivityHistoryStore.getInstance(app, "share");
        writer.setIntent(send);
        writer.chooseActivity(0);
        // Another name for the same file; its load is queued after the save.
        ActivityHistoryStore reader = ActivityHistoryStore.getInstance(app, "share.xml");
        // Waits at most 500 × 10 ms, about five seconds, for the queued load to fill
        // historicalRecords.
        for (int i = 0; i < 500 && reader.historicalRecords.isEmpty(); i++) {
            Thread.sleep(10);
        }
        ComponentTimeWeight record = (ComponentTimeWeight) reader.historicalRecords.get(0);
        // flattenToShortString shortens the class name to .Send because the class lies in the
        // component's own package.
        assertEquals("com.example.share/.Send", record.component.flattenToShortString());
        // A target chosen once carries weight 1.0.
        assertEquals(1.0f, record.weight, 0f);
    }
}
