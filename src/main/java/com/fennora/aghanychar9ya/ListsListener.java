/*
 * Callback that receives two lists at once, activities and historical records.
 */
package com.fennora.aghanychar9ya;

import java.util.List;

public interface ListsListener {
    void onResult(List activities, List historicalRecords);
}
