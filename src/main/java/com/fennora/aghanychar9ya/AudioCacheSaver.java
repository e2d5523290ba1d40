/*
 * Stores a cache map sent by intent in the same file form that AudioCacheLoader reads back, so a
 * map saved under a FILENAME loads again under that name.
 */
package com.fennora.aghanychar9ya;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the AUDIO_CACHE map to the app's private file FILENAME and reports SAVED or ERROR with
 * that FILENAME.
 */
public class AudioCacheSaver extends IntentService {

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            return;
        String fileName = intent.getStringExtra("com.fennora.aghanychar9ya.extra.FILENAME");
        AudioCacheMap cache = intent.getParcelableExtra("com.fennora.aghanychar9ya.extra.AUDIO_CACHE");
        String result = "SAVED";
        try {
            // MODE_PRIVATE replaces any earlier contents, so the file holds only this map's
            // entries.
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(openFileOutput(fileName, MODE_PRIVATE)));
            try {
                cache.writeTo(out);
            } finally {
                // Closing flushes the buffered bytes, so a write failure that surfaces only here
                // still reports ERROR.
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = "ERROR";
        }
        // The result word ends the action name, giving either the SAVED or the ERROR broadcast.
        Intent outIntent = new Intent("com.fennora.aghanychar9ya.AudioCacheSaver.broadcast." + result);
        outIntent.addCategory(Intent.CATEGORY_DEFAULT);
        outIntent.putExtra("com.fennora.aghanychar9ya.extra.FILENAME", fileName);
        sendBroadcast(outIntent);
    }
}
