/*
 * Copies the store's records under its instance lock, then writes that copy outside the lock as
 * XML. Any IOException is only logged, so a failed write reports nothing back to the store.
 */
package com.fennora.aghanychar9ya;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a copy of a store's history to its history file on the store's executor, as
 * historical-record elements (activity, time, weight) in a historical-records element.
 */
final class SaveTask implements Runnable {
    private final ActivityHistoryStore store;

    SaveTask(ActivityHistoryStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        List<ComponentTimeWeight> records;
        // Copying under store.instanceLock gives a consistent snapshot, and the file I/O below
        // runs without holding the lock.
        synchronized (store.instanceLock) {
            records = new ArrayList<ComponentTimeWeight>(store.historicalRecords);
        }
        try {
            // MODE_PRIVATE truncates the file, so each run replaces the whole history rather than
            // appending.
            FileOutputStream out = store.context.openFileOutput(store.historyFileName, Context.MODE_PRIVATE);
            try {
                XmlSerializer serializer = Xml.newSerializer();
                serializer.setOutput(out, "UTF-8");
                serializer.startDocument("UTF-8", true);
                serializer.startTag(null, "historical-records");
                for (ComponentTimeWeight record : records) {
                    serializer.startTag(null, "historical-record");
                    // flattenToString gives a "package/class" string that
                    // ComponentName.unflattenFromString can turn back into the component.
                    serializer.attribute(null, "activity", record.component.flattenToString());
                    serializer.attribute(null, "time", String.valueOf(record.time));
                    serializer.attribute(null, "weight", String.valueOf(record.weight));
                    serializer.endTag(null, "historical-record");
                }
                serializer.endTag(null, "historical-records");
                serializer.endDocument();
            } finally {
                // Closing in finally releases the file even when serialization throws.
                out.close();
            }
        } catch (IOException e) {
            Log.e(ActivityHistoryStore.TAG, "Error writing history file " + store.historyFileName, e);
        }
    }
}
