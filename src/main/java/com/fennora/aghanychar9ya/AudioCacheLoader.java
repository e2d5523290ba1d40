package com.fennora.aghanychar9ya;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the app's private file FILENAME into an AudioCacheMap and reports LOADED with FILENAME
 * and the map as AUDIO_CACHE, or ERROR with FILENAME when the file cannot be read. A file not
 * written yet loads as an empty map.
 */
public class AudioCacheLoader extends IntentService {

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            return;
        String fileName = intent.getStringExtra("com.fennora.aghanychar9ya.extra.FILENAME");
        AudioCacheMap cache = new AudioCacheMap();
        Intent outIntent = new Intent("com.fennora.aghanychar9ya.AudioCacheLoader.broadcast.LOADED");
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(openFileInput(fileName)));
            try {
                cache.readFrom(in);
            } finally {
                in.close();
            }
        } catch (FileNotFoundException e) {
            // Nothing saved under this name yet: the cache starts empty.
        } catch (IOException e) {
            e.printStackTrace();
            outIntent.setAction("com.fennora.aghanychar9ya.AudioCacheLoader.broadcast.ERROR");
            cache = null;
        }
        outIntent.addCategory(Intent.CATEGORY_DEFAULT);
        outIntent.putExtra("com.fennora.aghanychar9ya.extra.FILENAME", fileName);
        if (cache != null)
            outIntent.putExtra("com.fennora.aghanychar9ya.extra.AUDIO_CACHE", cache);
        sendBroadcast(outIntent);
    }
}
