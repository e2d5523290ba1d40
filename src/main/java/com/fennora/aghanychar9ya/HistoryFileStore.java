/*
 * Scores resolved activities by their packages' weighted history and sorts the list in place; the
 * package map is cleared and reused on every call.
 */
package com.fennora.aghanychar9ya;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class HistoryFileStore implements ListsListener {

	final ActivityHistoryStore store;
	private final Map weightByPackage;

	HistoryFileStore(ActivityHistoryStore store) {
		this.store = store;
		this.weightByPackage = new HashMap();
	}

	@Override
	public final void onResult(List resolveInfos, List historyRecords) {
		Map weights = this.weightByPackage;
		weights.clear();
		final int count = resolveInfos.size();
		for (int i = 0; i < count; ++i) {
			WeightedResolveInfo info = (WeightedResolveInfo) resolveInfos.get(i);
			info.weight = 0.0F;
			// Entries sharing a package: only the last one put here gathers weight.
			weights.put(info.resolveInfo.activityInfo.packageName, info);
		}

		// newest records count most, each older one 5% less than the one after it
		float multiplier = 1.0F;
		for (int i = historyRecords.size() - 1; i >= 0; --i) {
			ComponentTimeWeight record = (ComponentTimeWeight) historyRecords.get(i);
			WeightedResolveInfo info = (WeightedResolveInfo) weights.get(record.component.getPackageName());
			if (info != null) {
				info.weight = info.weight + record.weight * multiplier;
				// The multiplier shrinks only on a match, so records of unlisted packages don't
				// age the records before them; e.g. a last record for A of weight 2 adds 2, then
				// an earlier one for B of weight 4 adds 3.8.
				multiplier *= 0.95F;
			}
		}

		Collections.sort(resolveInfos);
	}
}
