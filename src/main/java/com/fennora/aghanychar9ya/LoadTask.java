/*
 * Runs once on the store's executor. It opens the history file through the store's context and
 * collects the activity, time and weight of every historical-record element into a local list. It
 * then merges that list into store.historicalRecords under store.instanceLock and trims it. Only
 * after the merge does it post sortActivities to the store's handler.
 */
package com.fennora.aghanychar9ya;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a store's history file on the store's executor and puts its records before those added
 * meanwhile; the store then updates its activity weights on the main thread. A missing file
 * leaves the history as it is.
 */
final class LoadTask implements Runnable {
    private final ActivityHistoryStore store;

    LoadTask(ActivityHistoryStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        List<ComponentTimeWeight> records = new ArrayList<ComponentTimeWeight>();
        FileInputStream in;
        try {
            in = store.context.openFileInput(store.historyFileName);
        } catch (FileNotFoundException e) {
            // No file means there is no saved history, so nothing is merged and no re-sort is
            // posted.
            return;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "historical-record".equals(parser.getName())) {
                    records.add(new ComponentTimeWeight(parser.getAttributeValue(null, "activity"),
                            Long.parseLong(parser.getAttributeValue(null, "time")),
                            Float.parseFloat(parser.getAttributeValue(null, "weight"))));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e(ActivityHistoryStore.TAG, "Error reading history file " + store.historyFileName, e);
            // A read or parse error drops every record read so far and leaves the history
            // unchanged.
            return;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                Log.e(ActivityHistoryStore.TAG, "Error closing history file " + store.historyFileName, e);
            }
        }
        synchronized (store.instanceLock) {
            // Index 0 puts the file's older records ahead of any recorded while loading. Trimming
            // under the same lock keeps other threads from seeing the untrimmed list.
            store.historicalRecords.addAll(0, records);
            store.trimHistory();
        }
        // This is posted after the lock is released, so the sort runs on the handler's thread.
        store.handler.post(new Runnable() {
            @Override
            public void run() {
                store.sortActivities();
            }
        });
    }
}
