/*
 * Tests for the reminder that brings the user back to a test: scheduling through the alarm
 * service, firing the alarm, and opening the test from the notification it posts. Alarms and
 * notifications are read through Robolectric shadows of the application's system services.
 * alarmGoesOff requires exactly one scheduled alarm, fires it and drains the main looper.
 * LaunchActivity.launchTimeMillis is static, so each test keeps its value and puts it back
 * afterwards.
 */
package com.gallaren.services.prelimsguru;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Hashtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * JUnit makes a new instance per test, so this holds the value from before the test changed
     * it.
     */
    private final long launchTime = LaunchActivity.launchTimeMillis;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Screens.reset();
    }

    @After
    public void restoreLaunchTime() {
        LaunchActivity.launchTimeMillis = launchTime;
    }

    private ShadowAlarmManager alarms() {
        return Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    private ShadowNotificationManager notifications() {
        return Shadows.shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void alarmGoesOff() {
        // Exactly one alarm: a test that leaves a second alarm scheduled fails here.
        assertEquals(1, alarms().getScheduledAlarms().size());
        alarms().fireAlarm(alarms().getScheduledAlarms().get(0));
        Screens.idle();
    }

    @Test
    public void practiceTestRemindsToRetryItsIncorrectQuestions() {
        // The reminder is set only once the app has been open for two minutes.
        LaunchActivity.launchTimeMillis = System.currentTimeMillis() - 180000;
        // History 2020 "Test 1", started in Practice mode, which schedules the reminder.
        TakeTestAndReferenceBooksActivity take = Screens.syllabus(Screens.subject(R.id.history_id), "Test 1");
        Screens.start(take, true);
        assertTrue(CalendarReminder.isScheduled(take));
        // Only the first question is answered. With four questions whose first answer is B, three
        // are left wrong or blank.
        Screens.answer(take, "B");
        Screens.submit(take);
        // The saved name joins folder and test with '/', e.g. "History2020/Test 1".
        Hashtable<String, String> saved = LaunchActivity.loadHashtable(take, CalendarReminder.NOTIFICATION_FILE_NAME);
        assertEquals("History2020/Test 1", saved.get(CalendarReminder.TEST_NAME_KEY));

        alarmGoesOff();
        Notification notification = notifications().getAllNotifications().get(0);
        // The Intent a tap on the notification would send.
        Intent tap = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        // The process may have ended before the tap: the test keys come from the tap's Intent.
        Screens.reset();
        // Without the pending names, the retry screen can find its test only through the tap's
        // Intent.
        LaunchActivity.pendingTestName = null;
        LaunchActivity.pendingSubjectName = null;
        // The Parcel copy gives the screen the Intent as the system would deliver it.
        TakeTestAndReferenceBooksActivity retry = Screens.open(TakeTestAndReferenceBooksActivity.class, Screens.parcel(tap));
        assertTrue(LaunchActivity.isIncorrectQuestionsMode);
        assertEquals(View.VISIBLE, retry.findViewById(R.id.attemptIncorrectQuestionsButton).getVisibility());
        assertEquals("Select Test Mode", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // The negative button is Practice, the same mapping Screens.start uses.
        Screens.dialogButton(DialogInterface.BUTTON_NEGATIVE);
        retry.findViewById(R.id.instructionsContinueButton).performClick();
        Screens.idle();
        // Four questions minus the one answered right gives the three questions reloaded for the
        // retry.
        assertEquals(3, TakeTestFragment.questionTexts.size());
        assertFalse(Screens.text(retry, R.id.mainPartTextView).contains("Indian National Congress"));
    }

    @Test
    public void aSingleReminderIsUsedUpWhileADailyOneStaysUntilRemoved() {
        new CalendarReminder().schedule(context, false);
        alarmGoesOff();
        // Nothing is saved to remind of, so firing the alarm posts nothing, and the one-time
        // schedule is still cleared.
        assertEquals("no test taken, nothing to remind of", 0, notifications().size());
        assertFalse(CalendarReminder.isScheduled(context));

        new CalendarReminder().schedule(context, true);
        alarmGoesOff();
        assertTrue(CalendarReminder.isScheduled(context));
        // Removal returns true and clears both the scheduled flag and the alarm.
        assertTrue(new CalendarEventRemover().removeEvents(context, "History2020", "Test 1"));
        assertFalse(CalendarReminder.isScheduled(context));
        assertEquals(0, alarms().getScheduledAlarms().size());
        // A second removal with nothing scheduled still returns true.
        assertTrue(new CalendarEventRemover().removeEvents(context, "History2020", "Test 1"));
    }
}
