package com.fennora.aghanychar9ya;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Makes a track the default ringtone, notification sound or alarm sound (RINGTONE_TYPE, a
 * RingtoneManager type). It copies the AUDIO_ITEM (an asset under AUDIO_FOLDER, else its URL) into
 * the public folder of that kind of sound on external storage, as a MediaStore entry of that kind
 * of sound, sets the entry as the default, and broadcasts RINGTONE_SET, or ERROR when any step
 * fails. The screens check the storage, the track type and the phone before they start it.
 */
public class SetRingtoneService extends IntentService {

    private static final String TAG = "SetRingtoneService";
    private static final String PREFIX = "com.fennora.aghanychar9ya.SetRingtoneService.";

    public SetRingtoneService() {
        super("SetRingtoneService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String result = "RINGTONE_SET";
        try {
            AudioItem item = intent.getParcelableExtra(PREFIX + "AUDIO_ITEM");
            String folder = intent.getStringExtra(PREFIX + "AUDIO_FOLDER");
            int type = intent.getIntExtra(PREFIX + "RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
            String directory = type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS
                    : type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS : Environment.DIRECTORY_RINGTONES;
            InputStream in;
            String name;
            if (item.isAsset()) {
                in = getAssets().open(folder + "/" + item.getUri());
                // Every album has a track01: the album folder's name keeps the copies apart.
                name = new File(folder).getName() + "_" + item.getUri();
            } else {
                in = new URL(item.getUri()).openStream();
                name = Uri.parse(item.getUri()).getLastPathSegment();
            }

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
            values.put(MediaStore.MediaColumns.MIME_TYPE, URLConnection.guessContentTypeFromName(name));
            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
            values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
            values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
            values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
            ContentResolver resolver = getContentResolver();
            File file = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Scoped storage: the MediaStore makes the file, which is written through it.
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory + "/");
            } else {
                File dir = Environment.getExternalStoragePublicDirectory(directory);
                dir.mkdirs();
                file = new File(dir, name);
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            }
            Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                in.close();
                throw new IOException("MediaStore refused " + name);
            }
            copy(in, file != null ? new FileOutputStream(file) : resolver.openOutputStream(uri));
            RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
        } catch (IOException | RuntimeException e) {
            // RuntimeException: a missing extra, or no permission to write the settings.
            Log.w(TAG, "Could not set the sound", e);
            result = "ERROR";
        }
        Intent broadcast = new Intent(PREFIX + result);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.setPackage(getPackageName());
        sendBroadcast(broadcast);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
    }
}
