package com.gallaren.services.prelimsguru;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The application object. Holds the app-wide flags and time stamps that the screens read and
 * write, and records when the app goes to the background and when it comes back, so that the
 * interstitial checks can tell how long the user was away.
 */
public class PrelimsGuruCustomApplicationClass extends Application {

    // Launch counting and the update check run once per process, on the first LaunchActivity.
    public static boolean shouldCountLaunch = true;
    /**
     * These are static, so they return to true only when a new process starts.
     */
    public static boolean shouldCheckForUpdate = true;

    // Read by LaunchActivity.showAdsIfDue: foreground minus background is the time spent away.
    public static long adTrackerForegroundTime = 0;
    public static long adTrackerBackgroundTime = 0;
    public static long adTrackerLaunchTime = 0;
    public static long adTrackerLastActivityTime = 0;

    // Read by TestListFragment.v(): end minus start is the time spent away.
    public static long interstitialTimerStart = 0;
    public static long interstitialTimerEnd = 0;

    // Written by the screens when a session, test or pause starts or ends.
    public static long sessionStartTime = 0;
    public static long pauseTime = 0;
    public static long testStartTime = 0;
    public static long testEndTime = 0;

    /**
     * Started minus stopped activities; 0 means no activity of the app is visible.
     */
    private int startedActivityCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // This marks the process start, not the first activity.
        adTrackerLaunchTime = System.currentTimeMillis();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The reminder notification's tap (perhaps in a new process) names the test to
                // retry: the test pages read it from LaunchActivity's static keys.
                if (activity.getIntent().getBooleanExtra("com.example.prelimsguru.attemptIncorrectFromNotification", false)) {
                    CalendarReminder.setTestKeys(activity.getIntent().getStringExtra("com.example.prelimsguru.folderAndTestNameExtra"));
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The first started activity after all were stopped means the app came back.
                // A background time of 0 means the app has not been away (or the last check has
                // already used the pair), so nothing is recorded then.
                if (startedActivityCount == 0) {
                    long now = System.currentTimeMillis();
                    // Example: background at 1,000 ms and back at 61,000 ms leaves 60 s away in
                    // the pair.
                    if (adTrackerBackgroundTime != 0) {
                        adTrackerForegroundTime = now;
                    }
                    if (interstitialTimerStart != 0) {
                        interstitialTimerEnd = now;
                    }
                }
                startedActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The time of the most recent resume of any activity.
                adTrackerLastActivityTime = System.currentTimeMillis();
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The count never goes below zero.
                if (startedActivityCount > 0) {
                    startedActivityCount--;
                }
                // No started activity left: the app went to the background.
                if (startedActivityCount == 0) {
                    long now = System.currentTimeMillis();
                    adTrackerBackgroundTime = now;
                    // Clearing the return times keeps the pair open until the app comes back.
                    adTrackerForegroundTime = 0;
                    interstitialTimerStart = now;
                    interstitialTimerEnd = 0;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
