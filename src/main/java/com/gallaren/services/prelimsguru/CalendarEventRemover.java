package com.gallaren.services.prelimsguru;

import android.content.Context;
import android.util.Log;

/**
 * Removes the reminder set by CalendarReminder before a new one is set.
 */
public class CalendarEventRemover {

    /**
     * Cancels the reminder. The app keeps a single reminder (for the last test taken), so it is
     * cancelled whichever test it was set for; folderName and testName name the test that is
     * about to get the new one.
     *
     * @return true when no reminder is left set (also when there was none); false only when the
     * reminder could not be cancelled
     */
    public boolean removeEvents(Context context, String folderName, String testName) {
        // Without a context the alarm cannot be reached, so this counts as a failure rather than
        // as "nothing set".
        if (context == null) {
            return false;
        }
        try {
            boolean wasSet = CalendarReminder.cancel(context);
            Log.d("CalendarEventRemover", "reminder " + (wasSet ? "removed" : "not set")
                    + " before a new one for " + folderName + "/" + testName);
            // This asks again instead of trusting cancel's result, so true means the PendingIntent
            // no longer exists.
            return !CalendarReminder.isScheduled(context);
        } catch (RuntimeException e) {
            Log.e("CalendarEventRemover", "could not remove the reminder", e);
            return false;
        }
    }
}
