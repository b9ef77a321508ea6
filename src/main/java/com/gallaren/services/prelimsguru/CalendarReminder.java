package com.gallaren.services.prelimsguru;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.app.Notification;
import android.os.Build;

import java.util.Hashtable;

/**
 * Reminds the user to retry the incorrect questions of the last test taken. An alarm is set;
 * when it goes off, ReminderReceiver posts a notification whose tap opens that test's page
 * straight into the "attempt incorrect questions" flow.
 */
public class CalendarReminder {

    public static final String ACTION_REMIND = "com.gallaren.services.prelimsguru.action.REMIND_INCORRECT_QUESTIONS";
    public static final String CHANNEL_ID = "IncorrectQuestionsReminder";
    public static final int NOTIFICATION_ID = 4701;
    /**
     * schedule, isScheduled and cancel all find the alarm by this request code, the receiver class
     * and ACTION_REMIND. If one of them uses a different value, it no longer sees the same alarm.
     */
    public static final int REQUEST_CODE = 4701;
    /** Time from scheduling until the reminder goes off. */
    public static final long REMINDER_DELAY_MILLIS = AlarmManager.INTERVAL_DAY;
    /** The file (a saved Hashtable) that names the test to retry, written by TakeTestFragment. */
    public static final String NOTIFICATION_FILE_NAME = "IncorrectQuestionFromNotificationFileName";
    public static final String TEST_NAME_KEY = "LatestTestAttemptedForTryingIncorrectQuestionsFromNotification";
    static final String EXTRA_REPEAT_DAILY = "com.gallaren.services.prelimsguru.reminderRepeatsDaily";

    /**
     * Sets the reminder alarm, REMINDER_DELAY_MILLIS from now, replacing any earlier one.
     *
     * @param repeatDaily false for a single reminder; true to repeat it every day until it is
     *                    cancelled (CalendarEventRemover.removeEvents)
     */
    public void schedule(Context context, boolean repeatDaily) {
        if (context == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Intent intent = reminderIntent(context);
        // Extras take no part in PendingIntent matching, so isScheduled and cancel find the alarm
        // without this one. FLAG_UPDATE_CURRENT writes the new value into an existing alarm.
        intent.putExtra(EXTRA_REPEAT_DAILY, repeatDaily);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // This is wall-clock time, to match RTC_WAKEUP. For example, scheduling at time t fires at
        // t + 86,400,000 ms.
        long triggerAt = System.currentTimeMillis() + REMINDER_DELAY_MILLIS;
        if (repeatDaily) {
            // The delivery is inexact, so each daily reminder may come later than the exact
            // interval.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerAt, AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        }
    }

    /** The broadcast that the alarm sends; the same intent finds or cancels the alarm. */
    static Intent reminderIntent(Context context) {
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.setAction(ACTION_REMIND);
        return intent;
    }

    /** True while a reminder alarm is set (its PendingIntent still exists). */
    public static boolean isScheduled(Context context) {
        if (context == null) {
            return false;
        }
        // FLAG_NO_CREATE returns null instead of creating the PendingIntent, so this check leaves
        // nothing behind.
        return PendingIntent.getBroadcast(context, REQUEST_CODE, reminderIntent(context),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null;
    }

    /** Cancels the reminder alarm; returns whether one was set. */
    public static boolean cancel(Context context) {
        if (context == null) {
            return false;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE,
                reminderIntent(context), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent == null) {
            return false;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        // The PendingIntent itself is cancelled as well. Otherwise it would still exist and
        // isScheduled would go on returning true.
        pendingIntent.cancel();
        return true;
    }

    /**
     * Sets the static test keys that the test pages read, from a "folder/test" name such as
     * "History2020/Test 1": the folder is the subject followed by the year (or no year). Called
     * when the notification's tap opens the test (PrelimsGuruCustomApplicationClass), not when the
     * notification is posted, so that a test in progress keeps its keys.
     */
    public static void setTestKeys(String folderAndTestName) {
        if (folderAndTestName == null || !folderAndTestName.contains("/")) {
            return;
        }
        // Example: "History2020/Test 1" gives the folder "History2020" and the test "Test 1". Any
        // further '/' stays in the test name.
        String folderName = folderAndTestName.split("/")[0];
        String testName = folderAndTestName.substring(folderAndTestName.indexOf('/') + 1);
        // Only trailing digits are removed: "History2020" gives "History", so the year is "2020".
        // "History" gives the year "".
        String subject = folderName.replaceAll("\\d+$", "");
        LaunchActivity.pendingSubjectName = subject;
        LaunchActivity.selectedYear = folderName.substring(subject.length());
        LaunchActivity.pendingTestName = testName;
        // Example keys: "History2020_Test 1" and "History2020_Test 1_Score".
        LaunchActivity.saveAnalysisKey = folderName + "_" + testName;
        LaunchActivity.testScoreReferenceKey = folderName + "_" + testName + "_Score";
    }

    /** Posts the reminder notification when the alarm goes off. */
    public static class ReminderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A single reminder is used up once it goes off, so that a new one can be set.
            if (intent == null || !intent.getBooleanExtra(EXTRA_REPEAT_DAILY, false)) {
                // A null intent is treated as a single reminder, so it is cancelled too.
                cancel(context);
            }
            Hashtable<String, String> savedTest = LaunchActivity.loadHashtable(context, NOTIFICATION_FILE_NAME);
            // Nothing to remind of: no test finished since the last retry from a notification.
            if (savedTest == null || savedTest.get(TEST_NAME_KEY) == null) {
                return;
            }
            String folderAndTestName = savedTest.get(TEST_NAME_KEY);

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return;
            }
            // Notification channels exist only from API 26. Creating one with the same id again is
            // allowed, so this runs on every reminder.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        "Test reminders", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("Reminders to retry the questions answered incorrectly");
                notificationManager.createNotificationChannel(channel);
            }

            Intent openTest = new Intent(context, TakeTestAndReferenceBooksActivity.class);
            // These extra keys must match the ones PrelimsGuruCustomApplicationClass reads when
            // the activity is created.
            openTest.putExtra("com.example.prelimsguru.folderAndTestNameExtra", folderAndTestName);
            openTest.putExtra("com.example.prelimsguru.viewSyllabusofTestOrTakeTest", LaunchActivity.ViewMode.View);
            openTest.putExtra("com.example.prelimsguru.attemptIncorrectFromNotification", true);
            // NEW_TASK is needed because the activity is started from outside an activity.
            openTest.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_UPDATE_CURRENT replaces the extras of an earlier content intent, so a tap opens
            // the latest test.
            PendingIntent contentIntent = PendingIntent.getActivity(context, REQUEST_CODE, openTest,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // If there is no '/', indexOf gives -1 and the whole string is used as the name.
            String testName = folderAndTestName.substring(folderAndTestName.indexOf('/') + 1);
            Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                    ? new Notification.Builder(context, CHANNEL_ID)
                    : new Notification.Builder(context);
            builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentTitle("Retry your incorrect questions")
                    .setContentText("Attempt the questions you got wrong in " + testName + ".")
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true);
            // The fixed id replaces an earlier reminder that is still shown instead of adding a
            // second one.
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        }
    }
}
