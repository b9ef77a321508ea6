/*
 * Robolectric tests that drive the launch screen as a user would: subject buttons, drawer items,
 * sign-in and sign-out, the back key, the countdown and the reader banner. Each test builds a
 * fresh LaunchActivity through launch(). Screens.next and Screens.drawerItem return the Intent the
 * screen started after a round trip through a Parcel, so extras are checked the way the receiving
 * screen gets them. Statics that outlive a test are cleared by Screens.reset first. Values the
 * screen saves are read back from the default shared preferences.
 */
package com.gallaren.services.prelimsguru;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * Extra key under which the launch screen passes the chosen SelectedItem on. Every assertion
     * compares getSerializableExtra under this key with the expected enum value.
     */
    static final String ITEM = "com.example.appdev.prelimsguru.selectedItemInMainActivity";

    @Before
    public void setUp() {
        // The app keeps screen state in statics. Clearing them keeps one test's mode flags and
        // question lists from leaking into the next.
        Screens.reset();
        FirebaseAuth.getInstance().d();
    }

    /**
     * setup() takes the activity through create, start and resume to visible, so its views exist
     * and handle clicks.
     */
    private static LaunchActivity launch() {
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    @Test
    public void launchShowsSubjectButtonsThatOpenTheSubject() {
        LaunchActivity activity = launch();
        // Parallel to items below: buttons[k] must open items[k]. A new button needs its item at
        // the same index.
        int[] buttons = {R.id.economy_id, R.id.environment_id, R.id.geography_id, R.id.history_id,
                R.id.science_id, R.id.polity_id, R.id.flt_id, R.id.upsc_id, R.id.study_plan_id,
                R.id.toolbarFavoritesButton};
        LaunchActivity.SelectedItem[] items = {LaunchActivity.SelectedItem.Economy,
                LaunchActivity.SelectedItem.Environment, LaunchActivity.SelectedItem.Geography,
                LaunchActivity.SelectedItem.History, LaunchActivity.SelectedItem.Science,
                LaunchActivity.SelectedItem.Polity, LaunchActivity.SelectedItem.MonthlyTestSeries,
                LaunchActivity.SelectedItem.PreviousYears, LaunchActivity.SelectedItem.StudyPlan,
                LaunchActivity.SelectedItem.FavoriteQuestions};
        // Each click's Intent is taken before the next click. A button that started nothing fails
        // inside Screens.next instead of passing with an Intent left over from the previous
        // button.
        for (int k = 0; k < buttons.length; k++) {
            assertEquals(View.VISIBLE, activity.findViewById(buttons[k]).getVisibility());
            activity.findViewById(buttons[k]).performClick();
            Intent next = Screens.next(activity);
            assertEquals(SelectedItemIntermediateActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(items[k], next.getSerializableExtra(ITEM));
        }
    }

    @Test
    public void drawerItemsOpenTheirPagesAndApps() {
        LaunchActivity activity = launch();
        // The HTML pages and About all go to the same intermediate screen and differ only in the
        // SelectedItem extra.
        assertEquals(LaunchActivity.SelectedItem.SyllabusHTML,
                Screens.drawerItem(activity, "Prelims syllabus").getSerializableExtra(ITEM));
        assertEquals(LaunchActivity.SelectedItem.HowToUseAppHTML,
                Screens.drawerItem(activity, "How to use the app").getSerializableExtra(ITEM));
        assertEquals(LaunchActivity.SelectedItem.AboutPage, Screens.drawerItem(activity, "About").getSerializableExtra(ITEM));
        assertEquals(LaunchActivity.SelectedItem.CurrentAffairsHTML,
                Screens.drawerItem(activity, "Current affairs").getSerializableExtra(ITEM));
        assertEquals(InAppBillingActivity.class.getName(), Screens.drawerItem(activity, "Donate").getComponent().getClassName());

        // Share and Contact us start an Intent that carries the real one under EXTRA_INTENT, as a
        // chooser does, so the action, data and extras are read from the inner Intent.
        Intent share = Screens.drawerItem(activity, "Share").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.gallaren.services.prelimsguru"));
        Intent contact = Screens.drawerItem(activity, "Contact us").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", contact.getData().getScheme());
        assertEquals("Suggest Improvements", contact.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(Screens.drawerItem(activity, "Privacy policy").getData().toString().startsWith("https://"));
        // With the reader package not installed, its drawer item opens the store page;
        // pibReaderBannerShowsUntilTheReaderIsInstalled covers the installed case.
        assertEquals("market://details?id=com.pibnewsreader",
                Screens.drawerItem(activity, "PIB News Reader app").getData().toString());
        assertEquals("market://details?id=com.gallaren.services.prelimsguru",
                Screens.drawerItem(activity, "Rate us").getData().toString());
        // Rate us also writes "Yes" under the same key that the rating dialog on back writes.
        assertEquals("Yes", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("didUserClickYesOnRateUsDialog", null));
    }

    @Test
    public void countdownComesFromTheDatabaseMessage() {
        LaunchActivity activity = launch();
        // The value holds date fields, then '=', then a message. The screen turns it into the
        // countdown and keeps the raw value in preferences.
        FirebaseDatabase.a().a("updateMessageAndCounter").setValue("2099-4-31-9-30=A new message");
        // Runs what was posted to the main looper, so the screen has reacted to the new value
        // before the asserts.
        Screens.idle();
        TextView counter = (TextView) activity.findViewById(R.id.toolbarCountDownTimerTextView);
        // Days then an optional hours part, e.g. "12345D : 7H" or "12345D : ". The text is passed
        // as the failure message so a mismatch shows what was displayed.
        assertTrue(counter.getText().toString(), counter.getText().toString().matches("\\d+D : (\\d+H)?"));
        assertEquals(View.VISIBLE, counter.getVisibility());
        assertEquals("2099-4-31-9-30=A new message", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("daycounter-update-message", null));
        activity.findViewById(R.id.toolBarCountDownTimerContainer).performClick();
        // Fields 2099, 4 and 31 are expected to read as May 31, 2099, so the month field counts
        // from zero.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Prelims will be held on May 31, 2099."));
        // Clears the value again so no message is left behind for other tests.
        FirebaseDatabase.a().a("updateMessageAndCounter").setValue(null);
    }

    @Test
    public void signInIsRefusedWithoutAnAccountThenSignsInAndOut() {
        LaunchActivity activity = launch();
        TextView email = (TextView) activity.findViewById(R.id.emailTextView);
        TextView button = (TextView) activity.findViewById(R.id.signInOutButton);
        button.performClick();
        // The button starts sign-in for a result. The test answers that request itself through
        // receiveResult.
        Intent signIn = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled result with no account data must show the failure toast and keep the guest
        // label.
        Shadows.shadowOf(activity).receiveResult(signIn, android.app.Activity.RESULT_CANCELED, new Intent());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Google sign in failed"));
        assertEquals("Guest User", email.getText().toString());

        button.performClick();
        signIn = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        // The account result carries a token, an account id and an email as extras.
        Intent account = new Intent();
        account.putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "token-1");
        account.putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, "account-1");
        account.putExtra(GoogleSignIn.EXTRA_EMAIL, "user@example.com");
        Shadows.shadowOf(activity).receiveResult(signIn, android.app.Activity.RESULT_OK, account);
        Screens.idle();
        assertEquals("user@example.com", email.getText().toString());
        assertEquals("Sign Out", button.getText().toString());
        // A second, fresh launch shows the same email, so the signed-in state outlives the
        // activity that signed in.
        assertEquals("user@example.com", ((TextView) launch().findViewById(R.id.emailTextView)).getText().toString());

        // Once signed in, the same button signs out.
        button.performClick();
        Screens.idle();
        assertEquals("Guest User", email.getText().toString());
        assertNull(FirebaseAuth.getInstance().a());
    }

    @Test
    public void backClosesTheDrawerThenExitsOnASecondTapWithinTwoSeconds() {
        LaunchActivity activity = launch();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open before back is pressed.
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back only closes it. No exit toast must follow.
        activity.onBackPressed();
        // The drawer slides shut as the window is drawn.
        View window = activity.getWindow().getDecorView();
        // Drawing target the size of the window.
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // 50 frames of 16 ms move the clock about 800 ms, drawing between steps so the closing
        // drawer's animation can run to the end.
        for (int k = 0; k < 50; k++) {
            window.draw(new Canvas(frame));
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowToast.getTextOfLatestToast());

        // With the drawer shut, the first back shows the prompt instead of finishing.
        activity.onBackPressed();
        assertEquals("Tap again to exit", ShadowToast.getTextOfLatestToast());
        // Three seconds passes the two-second window. The next back counts as a first tap again
        // and must not finish; the one right after it, inside the window, does.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * true sets a connected, available Wi-Fi network as the active one. false sets no active
     * network, which reads as offline.
     */
    private static void online(Context context, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void backAsksForARatingAfterThreeLaunchesWhenOnline() {
        LaunchActivity activity = launch();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Three launches is the point at which back asks for a rating. commit() writes before the
        // next line runs.
        preferences.edit().putInt("AppLaunchCounter", 3).commit();
        // Offline, the rating dialog is skipped and back falls through to the exit prompt.
        online(activity, false);
        activity.onBackPressed();
        assertEquals("Tap again to exit", ShadowToast.getTextOfLatestToast());

        activity = launch();
        online(activity, true);
        activity.onBackPressed();
        assertEquals("Enjoying the App?", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // Negative stores "No", resets the launch counter to 0 and still finishes the screen.
        Screens.dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("No", preferences.getString("didUserClickYesOnRateUsDialog", null));
        assertEquals(0, preferences.getInt("AppLaunchCounter", -1));
        assertTrue(activity.isFinishing());

        // The counter is set back to 3 so the next launch asks again, this time answered with the
        // positive button.
        preferences.edit().putInt("AppLaunchCounter", 3).commit();
        activity = launch();
        activity.onBackPressed();
        // Positive opens the store page for this app and stores "Yes".
        Screens.dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.gallaren.services.prelimsguru",
                Screens.next(activity).getData().toString());
        assertEquals("Yes", preferences.getString("didUserClickYesOnRateUsDialog", null));
    }

    @Test
    public void pibReaderBannerShowsUntilTheReaderIsInstalled() {
        LaunchActivity activity = launch();
        View banner = activity.findViewById(R.id.pibBannerAdAtBottom);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        assertEquals("market://details?id=com.pibnewsreader", Screens.next(activity).getData().toString());

        // Installs the reader package with a main launcher activity, so the package manager can
        // find a launch entry for it.
        PackageInfo reader = new PackageInfo();
        reader.packageName = "com.pibnewsreader";
        Shadows.shadowOf(activity.getPackageManager()).installPackage(reader);
        ComponentName main = new ComponentName("com.pibnewsreader", "com.pibnewsreader.Main");
        Shadows.shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        Shadows.shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
        // The install state is read again when the screen starts. The new launch hides the banner
        // and points the drawer item at the installed package instead of the store.
        activity = launch();
        assertEquals(View.GONE, activity.findViewById(R.id.pibBannerAdAtBottom).getVisibility());
        assertEquals("com.pibnewsreader", Screens.drawerItem(activity, "PIB News Reader app").getComponent().getPackageName());
    }
}
