/*
 * Checks that SetRingtoneService, started with an asset item, its asset folder and a ringtone
 * type, copies the asset into the media store with the matching flag, title, relative folder and
 * file name, makes that entry the default sound for the type, and broadcasts RINGTONE_SET, while
 * an asset the folder lacks yields ERROR. The receiver is registered before the first start so
 * every broadcast is recorded in the order it arrives.
 */
package com.fennora.aghanychar9ya;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest {

    private static final String FOLDER = "Audio134939/playlist_596044_608504_134939";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> received = new ArrayList<String>();

    private void setSound(AudioItem item, int type) {
        Intent intent = new Intent(app, SetRingtoneService.class);
        intent.putExtra("com.fennora.aghanychar9ya.SetRingtoneService.AUDIO_ITEM", item);
        intent.putExtra("com.fennora.aghanychar9ya.SetRingtoneService.AUDIO_FOLDER", FOLDER);
        intent.putExtra("com.fennora.aghanychar9ya.SetRingtoneService.RINGTONE_TYPE", type);
        // Flags 0 and start id 1; each call builds and creates a fresh service, so no state
        // carries over between sound types.
        Robolectric.buildService(SetRingtoneService.class, intent).create().startCommand(0, 1);
        // Idles each live looper so the service's background work runs to its end; loopers of
        // finished threads are skipped because their shadows cannot be idled.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        // The worker's broadcast is delivered on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setsEachKindOfDefaultSoundFromAnAsset() throws Exception {
        // One filter takes both outcomes, so success and failure land in the same ordered list.
        IntentFilter filter = new IntentFilter("com.fennora.aghanychar9ya.SetRingtoneService.RINGTONE_SET");
        filter.addAction("com.fennora.aghanychar9ya.SetRingtoneService.ERROR");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Keeps only the text after the last dot, so ".../SetRingtoneService.RINGTONE_SET"
                // is recorded as "RINGTONE_SET".
                received.add(intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1));
            }
        }, filter);
        AudioItem item = new AudioItem("track02.wav", "Tone 2", "", TrackType.ASSET, null, null, null);
        // Parallel arrays: index i pairs a ringtone type with the media store column that must
        // read 1 and the relative folder its copy must be stored under.
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        String[] flags = {MediaStore.Audio.AudioColumns.IS_RINGTONE, MediaStore.Audio.AudioColumns.IS_NOTIFICATION,
                MediaStore.Audio.AudioColumns.IS_ALARM};
        String[] folders = {"Ringtones/", "Notifications/", "Alarms/"};
        byte[] track;
        // The asset bytes are read once and compared against each of the three copies.
        try (InputStream in = app.getAssets().open(FOLDER + "/track02.wav")) {
            track = in.readAllBytes();
        }
        ContentResolver resolver = app.getContentResolver();
        for (int i = 0; i < types.length; i++) {
            setSound(item, types[i]);
            // The default URI for this type must point at the entry the service just wrote, so the
            // query below checks that entry and not some earlier one.
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(app, types[i]);
            try (Cursor entry = resolver.query(uri, new String[] {flags[i], MediaStore.MediaColumns.TITLE,
                    MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
                assertTrue(entry.moveToFirst());
                assertEquals(1, entry.getInt(0));
                assertEquals("Tone 2", entry.getString(1));
                assertEquals(folders[i], entry.getString(2));
                // The display name is the last segment of FOLDER, an underscore, then the asset
                // file name.
                assertEquals("playlist_596044_608504_134939_track02.wav", entry.getString(3));
            }
            try (InputStream copy = resolver.openInputStream(uri)) {
                // The stored copy must be byte for byte the same as the asset.
                assertArrayEquals(track, copy.readAllBytes());
            }
        }

        // "none.wav" is not in FOLDER, so this start must fail.
        setSound(new AudioItem("none.wav", "Lost", "", TrackType.ASSET, null, null, null),
                RingtoneManager.TYPE_ALARM);
        // Three successes in type order, then a single error, and nothing else.
        assertEquals(List.of("RINGTONE_SET", "RINGTONE_SET", "RINGTONE_SET", "ERROR"), received);
    }
}
