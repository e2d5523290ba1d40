/*
 * Keeps one shared store per history file name that lists the activities resolving an intent,
 * keeps a capped history of choices among them, and notifies DataSetObservable observers when the
 * list changes. The first getInstance call for a name queues a LoadTask. setIntent fills the
 * activity list. chooseActivity and updateWeight each add a history record, which trims the
 * history, queues a SaveTask and has the sorter reorder the list. instanceLock guards the lists
 * and flags, and REGISTRY_LOCK guards the registry; getInstance takes REGISTRY_LOCK before
 * instanceLock.
 */
package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class ActivityHistoryStore extends DataSetObservable {
    static final String TAG = ActivityHistoryStore.class.getSimpleName();
    private static final Object REGISTRY_LOCK = new Object();
    /**
     * Keyed by the name exactly as passed to getInstance, before .xml is appended, so "history"
     * and "history.xml" get two separate stores with the same historyFileName.
     */
    private static final Map REGISTRIES = new HashMap();
    /**
     * One worker thread for every store, so load and save tasks run one at a time in the order
     * they were queued.
     */
    private static final Executor SERIAL_EXECUTOR = Executors.newSingleThreadExecutor();
    private Intent historyIntent;
    private ChooseListener listener;
    final Object instanceLock = new Object();
    private final List activities = new ArrayList();
    final List historicalRecords = new ArrayList();
    private ListsListener sorter = new HistoryFileStore(this);
    /**
     * trimHistory drops the oldest records beyond this count.
     */
    private int historyLimit = 50;
    private boolean readPending = true;
    private boolean historyRead = false;
    boolean historyChanged = true;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the store, which
     * is the thread making the first getInstance call for this name.
     */
    final Handler handler = new Handler();
    final Context context;
    final String historyFileName;

    private ActivityHistoryStore(Context context, String historyFileName) {
        this.context = context.getApplicationContext();
        // Null or empty names are kept as they are, and then no load or save task is ever queued;
        // any other name gets .xml appended once, so "history" becomes "history.xml" and "h.xml"
        // stays the same.
        if (TextUtils.isEmpty(historyFileName) || historyFileName.endsWith(".xml")) {
            this.historyFileName = historyFileName;
        } else {
            this.historyFileName = historyFileName + ".xml";
        }
    }

    public static ActivityHistoryStore getInstance(Context context, String historyFileName) {
        ActivityHistoryStore activityHistoryStore;
        synchronized (REGISTRY_LOCK) {
            activityHistoryStore = (ActivityHistoryStore) REGISTRIES.get(historyFileName);
            if (activityHistoryStore == null) {
                activityHistoryStore = new ActivityHistoryStore(context, historyFileName);
                REGISTRIES.put(historyFileName, activityHistoryStore);
            }
            // The load is only queued, so getInstance returns before the history has been read.
            synchronized (activityHistoryStore.instanceLock) {
                if (activityHistoryStore.readPending && activityHistoryStore.historyChanged) {
                    activityHistoryStore.readPending = false;
                    activityHistoryStore.historyRead = true;
                    if (!TextUtils.isEmpty(activityHistoryStore.historyFileName)) {
                        SERIAL_EXECUTOR.execute(new LoadTask(activityHistoryStore));
                    }
                }
            }
        }
        return activityHistoryStore;
    }

    /**
     * Appends one record, then trims to historyLimit, queues a SaveTask when a file name is set
     * and re-sorts, all under instanceLock. If getInstance has not yet set historyRead, this
     * throws IllegalStateException after the record has been appended.
     */
    private boolean addHistoricalRecord(ComponentTimeWeight historicalRecord) {
        boolean added;
        synchronized (this.instanceLock) {
            added = this.historicalRecords.add(historicalRecord);
            if (added) {
                this.historyChanged = true;
                trimHistory();
                if (this.historyRead) {
                    if (this.historyChanged) {
                        this.historyChanged = false;
                        this.readPending = true;
                        if (!TextUtils.isEmpty(this.historyFileName)) {
                            SERIAL_EXECUTOR.execute(new SaveTask(this));
                        }
                    }
                    sortActivities();
                } else {
                    throw new IllegalStateException("No preceding call to #readHistoricalData");
                }
            }
        }
        return added;
    }

    /**
     * Has the sorter weigh and order the activity list by a read-only view of the history, then
     * notifies observers. With no activities, neither happens.
     */
    final void sortActivities() {
        synchronized (this.instanceLock) {
            if (this.sorter != null && !this.activities.isEmpty()) {
                this.sorter.onResult(this.activities, Collections.unmodifiableList(this.historicalRecords));
                notifyChanged();
            }
        }
    }

    /**
     * Removes the oldest records from the front until at most historyLimit remain: with 53 records
     * and a limit of 50, excess is 3 and index 0 is removed three times. It takes no lock of its
     * own; addHistoricalRecord calls it while holding instanceLock.
     */
    final void trimHistory() {
        int excess = this.historicalRecords.size() - this.historyLimit;
        if (excess > 0) {
            this.historyChanged = true;
            for (int i = 0; i < excess; i++) {
                this.historicalRecords.remove(0);
            }
        }
    }

    public final int getActivityCount() {
        int size;
        synchronized (this.instanceLock) {
            size = this.activities.size();
        }
        return size;
    }

    /**
     * Matches on the identity of the ResolveInfo object, not on equals, and returns -1 when no row
     * matches.
     */
    public final int getActivityIndex(ResolveInfo activity) {
        List activityList = this.activities;
        int activityRecordCount = activityList.size();
        for (int i = 0; i < activityRecordCount; i++) {
            if (((WeightedResolveInfo) activityList.get(i)).resolveInfo == activity) {
                return i;
            }
        }
        return -1;
    }

    public final ResolveInfo getActivity(int index) {
        ResolveInfo resolveInfo;
        synchronized (this.instanceLock) {
            resolveInfo = ((WeightedResolveInfo) this.activities.get(index)).resolveInfo;
        }
        return resolveInfo;
    }

    /**
     * The list is rebuilt only for a different Intent reference; passing the same object again
     * does nothing, even if its contents have changed.
     */
    public final void setIntent(Intent intent) {
        synchronized (this.instanceLock) {
            if (this.historyIntent == intent) {
                return;
            }
            this.historyIntent = intent;
            this.activities.clear();
            if (this.historyIntent != null) {
                // Each activity the package manager resolves becomes a row. sortActivities
                // notifies observers only when the query found at least one row.
                List activityRecords = this.context.getPackageManager().queryIntentActivities(this.historyIntent, 0);
                int activityCount = activityRecords.size();
                for (int i = 0; i < activityCount; i++) {
                    ResolveInfo resolveInfo = (ResolveInfo) activityRecords.get(i);
                    this.activities.add(new WeightedResolveInfo(this, resolveInfo));
                }
                sortActivities();
            } else {
                notifyChanged();
            }
        }
    }

    public final void setOnChooseActivityListener(ChooseListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the stored intent and aims it at the chosen activity. If the listener returns true,
     * the method returns null and records nothing; otherwise it adds a record with weight 1.0 at
     * the current time.
     */
    public final Intent chooseActivity(int index) {
        WeightedResolveInfo activity = (WeightedResolveInfo) this.activities.get(index);
        Intent intent = new Intent(this.historyIntent);
        intent.setComponent(new ComponentName(activity.resolveInfo.activityInfo.packageName, activity.resolveInfo.activityInfo.name));
        if (this.listener != null) {
            if (this.listener.onChooseActivity()) {
                return null;
            }
        }
        addHistoricalRecord(new ComponentTimeWeight(new ComponentName(activity.resolveInfo.activityInfo.packageName, activity.resolveInfo.activityInfo.name), System.currentTimeMillis(), 1.0f));
        return intent;
    }

    public final ResolveInfo getDefaultActivity() {
        ResolveInfo resolveInfo = null;
        synchronized (this.instanceLock) {
            if (!this.activities.isEmpty()) {
                resolveInfo = ((WeightedResolveInfo) this.activities.get(0)).resolveInfo;
            }
        }
        return resolveInfo;
    }

    /**
     * The weight is the default row's weight minus the chosen row's weight, plus 5: a default of
     * 3.0 and a chosen row of 1.0 give 7.0. If index 0 holds null, the weight is 1.0.
     */
    public final void updateWeight(int index) {
        WeightedResolveInfo chosenActivity = (WeightedResolveInfo) this.activities.get(index);
        WeightedResolveInfo defaultActivity = (WeightedResolveInfo) this.activities.get(0);
        float weight = defaultActivity != null ? (defaultActivity.weight - chosenActivity.weight) + 5.0f : 1.0f;
        addHistoricalRecord(new ComponentTimeWeight(new ComponentName(chosenActivity.resolveInfo.activityInfo.packageName, chosenActivity.resolveInfo.activityInfo.name), System.currentTimeMillis(), weight));
    }
}
