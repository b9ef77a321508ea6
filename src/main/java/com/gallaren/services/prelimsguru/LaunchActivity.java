/*
 * Runs the app's home screen and also holds static helpers that other screens can call. onCreate
 * wires the toolbar, drawer and header, shows a countdown parsed from a date string kept in
 * default SharedPreferences, and decides whether the news-app banner, the rating dialog and an
 * interstitial ad appear. It also asks for storage permission and starts a background copy of
 * internal files to an external essentials folder. A database listener rewrites that date string
 * and redraws the countdown, and formatTimeRemaining turns it into "ND : NH" text. Sign-in runs
 * from the header button through startSignIn, onActivityResult, handleSignInResult and
 * firebaseAuthWithGoogle to updateSignedInUi, with currentUser as the shared state that decides
 * what the button does. The static file helpers pair up: saveHashtable writes,
 * copyEssentialsToExternal mirrors, loadHashtable reads back with an external fallback, and
 * downloadFile hands a fetched archive to unzipFile.
 */
package com.gallaren.services.prelimsguru;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Also acts as the drawer's item listener, so onNavigationItemSelected receives every drawer tap.
 */
public class LaunchActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    public static String atLeastOneTestTakenKey = "AtLeastOneTestTaken";
    public static String testScoreReferenceKey = "com.example.appdev.prelimsguru.subjectTestnumberTestscoreForReference";
    /**
     * Set true in onResume and false in onPause, so it reads true only while this screen is in the
     * foreground; being static, any class can read it.
     */
    public static boolean isResumed = false;
    public static boolean needsReload = false;
    public static boolean needsUpdate = false;
    public static boolean needsRefresh = false;
    public static String pendingTestName;
    public static String pendingSubjectName;
    public static String pendingFileName;
    /**
     * Filled in onCreate by loadHashtable from the file fontSizeValuesPreferences; it is null when
     * that file is found in neither internal nor external storage, or when it fails to
     * deserialize.
     */
    public static Hashtable<String, String> fontSizeValues;
    public static int launchCount = 0;
    /**
     * Set from getPackageName in onCreate; openPlayStore and the share item build store links from
     * it, so those links carry null if used before any onCreate has run.
     */
    public static String packageName;
    public static double adThresholdMillis = 210000;
    public static long lastCheckTime = 0l;
    public static boolean isPracticeMode = false;
    public static boolean isIncorrectQuestionsMode = false;
    public static boolean isReturningFromNavigator = false;
    public static String selectedYear;
    public static String rankKey = "com.example.appdev.prelimsguru.subjectTestnumberRankForReference";
    public static boolean scoreSubmitted = false;
    public static long launchTimeMillis = System.currentTimeMillis();
    public static String tutorialsPreferenceKey = "PrelimsGuruTutorials";
    Button signInOutButton;
    TextView emailTextView;
    private FirebaseAnalytics firebaseAnalytics;
    private FirebaseAuth firebaseAuth;
    private GoogleApiClient googleApiClient;
    private FirebaseUser currentUser;
    private ImageButton pibBannerButton;
    /**
     * Turns analytics collection on before logging, then records a SELECT_CONTENT event with a
     * fixed item id, name and content type; onCreate calls it each time the activity is created.
     */
    private void logSelectContent() {
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "launchActivityId");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "LaunchActivity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Activity");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }


    /**
     * Holds the first Back press for the double-tap exit in onBackPressed; a Handler clears it
     * 2000 ms later, so the second press must come within two seconds to exit.
     */
    private boolean backPressedOnce = false;

    private com.google.firebase.e.b_2 remoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        sendBroadcast(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        //Firebase Events
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // firebaseAnalytics is assigned on the line above, so this call must stay after it.
        logSelectContent();

        setContentView(R.layout.activity_launch);

        Toolbar toolbar = (Toolbar) findViewById( R.id.toolbar );
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so the title
        // change below must follow this call.
        setSupportActionBar( toolbar );

        getSupportActionBar().setDisplayShowTitleEnabled( false );

        setupFavoritesButton(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById( R.id.drawer_layout );
        // The toggle puts the drawer icon on the toolbar; syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close );
        drawer.addDrawerListener( toggle );
        toggle.syncState();

        // Starts a long-lived database listener; each value it receives is stored and then drawn
        // by updateCountDown, which also runs once below from the stored or default value.
        listenForUpdateMessage();

        NavigationView navigationView = (NavigationView) findViewById( R.id.nav_view );
        navigationView.setNavigationItemSelectedListener( this );
        // A null tint list keeps the drawer icons in their own colours instead of the default
        // tint.
        navigationView.setItemIconTintList( null );

        //For Firebase
        View header=navigationView.getHeaderView(0);
        emailTextView = (TextView)header.findViewById(R.id.emailTextView);
        signInOutButton=(Button)header.findViewById(R.id.signInOutButton);

        // currentUser picks the header text here and, through the click handler below, whether the
        // button signs in or out; onStart, firebaseAuthWithGoogle and signOut reassign it.
        currentUser=FirebaseAuth.getInstance().a();
        if(currentUser!=null){
            emailTextView.setText(currentUser.g());
            signInOutButton.setText("Sign Out");
        }
        else
        {
            emailTextView.setText("Guest User");
            signInOutButton.setText("Sign In");
        }

        signInOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The choice is made at click time from currentUser, so it follows sign-ins and
                // sign-outs that happen after onCreate; googleApiClient is assigned near the end
                // of onCreate, before any tap can arrive.
                if (currentUser==null)
                    startSignIn(googleApiClient, LaunchActivity.this);
                else
                    signOut();
            }
        });

        setTitle( R.string.app_name );

        getIntent().getBooleanExtra("isWidgetClicked", false);

        TextView tv = (TextView) findViewById(R.id.mainActivityToolbarTitle);
        tv.setText(R.string.app_name);

        // Draws the countdown from the last stored update message, or from the built-in default
        // when nothing has been stored yet.
        updateCountDown();

        //Firebase
        remoteConfig = com.google.firebase.e.a_2.a().b();

        packageName = getPackageName();

        // Shows the PIB ad only if PIB NEWS READER is not installed and also if orientation of
        // the device is portrait mode. Disabled otherwise.
        pibBannerButton = (ImageButton)findViewById(R.id.pibBannerAdAtBottom);
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT; the banner shows only in portrait
        // and only when the news reader package is not installed.
        int currentOrientation = getResources().getConfiguration().orientation;
        if(isPackageInstalled("com.pibnewsreader") || currentOrientation !=1) {
            pibBannerButton.setVisibility(View.GONE);
        }
        else {
            pibBannerButton.setVisibility(View.VISIBLE);
        }

        // The launch counter that onBackPressed reads is raised once for each time the flag is
        // set; clearing the flag afterwards keeps a re-created activity from counting the same
        // launch twice.
        if(PrelimsGuruCustomApplicationClass.shouldCountLaunch)
        {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("AppLaunchCounter",
                    sharedPreferences.getInt("AppLaunchCounter", 0)+1);
            editor.apply();
            PrelimsGuruCustomApplicationClass.shouldCountLaunch=false;
        }

        fontSizeValues = loadHashtable(getBaseContext(), "fontSizeValuesPreferences");

        // Uses the same once-per-flag pattern as the launch counter: the chained calls below run,
        // then the flag is cleared so they do not run again when the activity is re-created.
        if(PrelimsGuruCustomApplicationClass.shouldCheckForUpdate)
        {
            String jsonURL = "https://app-backend.example/updateJson/prelimsGuru.json";

            new com.github.b.a.a_2(LaunchActivity.this)
                    .a(com.github.b.a.a.b_2.DIALOG)
                    .a(com.github.b.a.a.d.JSON)
                    .a(jsonURL)
                    .a(1)
                    .b(null)
                    .a();
            PrelimsGuruCustomApplicationClass.shouldCheckForUpdate=false;
        }

        // Images for explanations of some tests are stored on external storage,
        // so the storage permission is checked here.
        Activity activityContext = this;
        // Shows the explanation dialog only when permission is missing; copyEssentialsToExternal
        // below checks writability on its own rather than waiting for the user's answer.
        requestStoragePermission(activityContext);

        // Runs here and again from onResume; because showAdsIfDue zeroes the tracker times, the
        // onResume call right after creation finds a zero gap and loads no second ad.
        showAdsIfDue();

        //Firebase Authentication
        firebaseAuth = FirebaseAuth.getInstance();
        googleApiClient=buildGoogleClient(LaunchActivity.this);

        // Copy the internal files to the external essentials directory
        Activity activity = this;
        // The work runs on an AsyncTask, so onCreate returns without waiting for the copy.
        copyEssentialsToExternal(activity);

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes currentUser whenever the activity becomes visible, so the header button's
        // click handler acts on the latest sign-in state.
        currentUser= FirebaseAuth.getInstance().a();
    }

    /**
     * Builds sign-in options from the web client id string resource, then a GoogleApiClient with
     * enableAutoManage, which ties connecting and disconnecting to this activity's lifecycle.
     * Connection failures reach an empty listener and are ignored. The client is stored in the
     * googleApiClient field as well as returned, and startSignIn and signOut use that field.
     */
    public GoogleApiClient buildGoogleClient(Activity activity)
    {
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.f)
                .a( activity.getString( R.string.default_web_client_id ) )
                .b()
                .d();

        googleApiClient = new GoogleApiClient.Builder(activity)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {

                    }
                })
                .addApi(Auth.e, googleSignInOptions)
                .b();

        return googleApiClient;
    }
    /**
     * Launches the sign-in screen for the given client with request code 234; onActivityResult
     * hands the answer to handleSignInResult, which acts only on that same code, so the two values
     * must change together.
     */
    public void startSignIn(GoogleApiClient googleApiClient,Activity activity) {
        Intent intent = Auth.h.a(googleApiClient);
        int RC_SIGN_IN=234;
        activity.startActivityForResult(intent, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result is forwarded here; handleSignInResult ignores any request code
        // other than 234, so results meant for other requests pass through without effect.
        handleSignInResult(LaunchActivity.this, requestCode, data, firebaseAuth, new SignInCallback() {
            @Override
            public void onSuccess() {
                updateSignedInUi();
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Relies on currentUser having been set by firebaseAuthWithGoogle just before it calls
     * onSuccess.
     */
    private void updateSignedInUi() {
        signInOutButton.setText("Sign Out");
        emailTextView.setText(currentUser.g());
    }

    /**
     * Reads the sign-in account from the result intent. getResult throws ApiException when the
     * sign-in did not succeed; that path shows a toast with the exception message and calls
     * onFailure. Otherwise the account goes on to firebaseAuthWithGoogle, which reports through
     * the same callback.
     */
    public void handleSignInResult(Activity activity, int requestCode, Intent data, FirebaseAuth firebaseAuth, SignInCallback callback) {
        if (requestCode == 234)
        {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try{
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(activity, account, firebaseAuth, callback);
            }
            catch (ApiException e)
            {
                Log.w("CurrentAffairsTest", "Google sign in failed", e);
                Toast.makeText(activity, "Google sign in failed"+e.getMessage(), Toast.LENGTH_LONG).show();
                callback.onFailure();
            }
        }
    }

    /**
     * Builds a credential from the account and passes it to signInWithCredential. The completion
     * listener is registered with this activity, so the Task API drops it when the activity stops.
     * When task.b() is true, currentUser is refreshed before callback.onSuccess runs, which
     * updateSignedInUi depends on; otherwise a toast is shown and onFailure runs.
     */
    private void firebaseAuthWithGoogle(Activity activity, GoogleSignInAccount acct, FirebaseAuth mAuth, SignInCallback callback) {
        Log.d("CurrentAffairsTest", "firebaseAuthWithGoogle:" + acct.a());

        AuthCredential credential = GoogleAuthProvider.getCredential(acct.b(),null);

        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.b()) {

                            Log.d("CurrentAffairsTest", "signInWithCredential:success");
                            currentUser = mAuth.a();

                            Toast.makeText(activity, "User Signed-In successfully !!!", Toast.LENGTH_LONG).show();


                            callback.onSuccess();

                        } else {
                            Log.w("CurrentAffairsTest", "signInWithCredential:failure", task.e());
                            Toast.makeText(activity, "Sign-in Failed. Try again later !!!", Toast.LENGTH_LONG).show();

                            callback.onFailure();
                        }
                    }
                });
    }

    /**
     * The header text and currentUser are reset only inside the result callback, after the client
     * call reports its Status, so the button keeps its old label until then.
     */
    public void signOut() {
        firebaseAuth.d();
        Auth.h.b(googleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                currentUser= FirebaseAuth.getInstance().a();

                signInOutButton.setText("Sign in");
                emailTextView.setText("Guest User");

                Toast.makeText(LaunchActivity.this, "signout successful", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Parses the stored update message into a Calendar and passes its time to formatTimeRemaining;
     * the part before '=' holds year-month-day-hour-minute separated by '-'. The counter and its
     * tag are hidden when the result is prelimsOver. Tapping the counter container shows a toast
     * built from the date and the counter text. This runs from onCreate and again from the
     * database listener whenever a new message arrives.
     */
    private void updateCountDown()
    {
        TextView dayCounter = (TextView)findViewById(R.id.toolbarCountDownTimerTextView);
        TextView untilPrelimsTag = (TextView) findViewById(R.id.untilPrelimsTagTextView);

        Calendar updateTime = Calendar.getInstance();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(LaunchActivity.this);
        // The default is used until the listener stores a value; a value without five '-'
        // separated numbers before '=' makes the parsing below throw.
        String updateMessage = sharedPreferences.getString( "daycounter-update-message",
                "2020-4-31-9-30=uselessSplitPart2" );
        int year = Integer.parseInt(updateMessage.split("=")[0].split("-")[0]);
        int month = Integer.parseInt( updateMessage.split("=")[0].split("-")[1] );
        int day = Integer.parseInt( updateMessage.split("=")[0].split("-")[2] );
        int hourOfDay = Integer.parseInt( updateMessage.split("=")[0].split("-")[3] );
        int minute = Integer.parseInt( updateMessage.split("=")[0].split("-")[4]);

        // Calendar counts months from 0 and the month number is passed in unchanged, so a month
        // field of 4 selects May; day, hour and minute go in as given, and seconds and
        // milliseconds keep the current moment's values.
        updateTime.set(year, month, day, hourOfDay, minute);
        String daysRemaining = formatTimeRemaining(updateTime.getTimeInMillis());
        // formatTimeRemaining returns prelimsOver in camel case, so the comparison has to ignore
        // case to match.
        if(daysRemaining!=null && daysRemaining.equalsIgnoreCase("prelimsover"))
        {
            dayCounter.setVisibility(View.GONE);
            untilPrelimsTag.setVisibility(View.GONE);
        }
        else
        {
            dayCounter.setVisibility(View.VISIBLE);
            untilPrelimsTag.setVisibility(View.VISIBLE);
        }

        String daysRemainingCopy =(String) daysRemaining.replaceAll("D", "").replaceAll("H", "");


        String arr[] = daysRemainingCopy.split(":");

        // The text is set even when the views were just hidden, so summaryText below always has
        // the counter's string to build from.
        dayCounter.setText(daysRemaining);
        RelativeLayout dayCounterContainer = (RelativeLayout)findViewById(R.id.toolBarCountDownTimerContainer);

        // The month name comes from the Calendar in the default locale, while the day and year in
        // the sentence are copied straight from the message string.
        String monthEnglish = new SimpleDateFormat("MMMM").format(updateTime.getTime());

        // The counter text is reworded for the toast: "3D : 5H" becomes "3 Days  and  5 Hours"
        // once D, H and ':' are replaced in that order.
        final String summaryText = "Prelims will be held on "+monthEnglish+" "+updateMessage.split("=")[0].split("-")[2]
                +", "+updateMessage.split("=")[0].split("-")[0]+". \n"+
                (String)dayCounter.getText().toString().replaceAll("D", " Days").replaceAll("H", " Hours").replaceAll(":", " and ")+
                " left.";


        final Activity activity = this;
        dayCounterContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText((Activity)activity, summaryText,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The favourites button opens SelectedItemIntermediateActivity with
     * SelectedItem.FavoriteQuestions, under the same extra key the drawer and subject buttons use.
     */
    private void setupFavoritesButton(Toolbar toolbar)
    {
        Button favoritesButton = (Button) toolbar.findViewById(R.id.toolbarFavoritesButton);
        favoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SelectedItemIntermediateActivity.class);
                intent.putExtra("com.example.appdev.prelimsguru.selectedItemInMainActivity", SelectedItem.FavoriteQuestions);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Loads an interstitial only when the absolute gap between the tracked foreground and
     * background times exceeds 300000 ms (five minutes). For example, 400000 and 50000 give a gap
     * of 350000 and load an ad, while equal values give 0 and do not. All four tracker times are
     * then zeroed whatever the outcome, so a later call skips the ad until those fields receive
     * new values.
     */
    public void showAdsIfDue()
    {
        final InterstitialAd interstitial = new InterstitialAd(LaunchActivity.this);

        if(Math.abs(PrelimsGuruCustomApplicationClass.adTrackerForegroundTime - PrelimsGuruCustomApplicationClass.adTrackerBackgroundTime) > 300000){
            loadInterstitial(LaunchActivity.this, interstitial);
        }

        PrelimsGuruCustomApplicationClass.adTrackerForegroundTime=0;
        PrelimsGuruCustomApplicationClass.adTrackerBackgroundTime=0;
        PrelimsGuruCustomApplicationClass.adTrackerLaunchTime=0;
        PrelimsGuruCustomApplicationClass.adTrackerLastActivityTime=0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate( R.menu.menu_main, menu );
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Hides the banner in landscape and shows it in any other orientation; the null checks
        // guard the field, which is assigned only in onCreate.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (pibBannerButton != null) {
                pibBannerButton.setVisibility(View.GONE);
            }
        } else {
            if (pibBannerButton != null) {
                pibBannerButton.setVisibility(View.VISIBLE);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network, getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager cm =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the Back press and closes; exiting or rating is considered only
        // once the drawer is shut.
        DrawerLayout drawer = (DrawerLayout) findViewById( R.id.drawer_layout );
        if (drawer.isDrawerOpen( GravityCompat.START )) {
            drawer.closeDrawer( GravityCompat.START );
        } else {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(LaunchActivity.this);
            String didRatingDialogOpen = sharedPreferences.getString("didUserClickYesOnRateUsDialog", "FirstTimeExit");
            int launchCount = sharedPreferences.getInt("AppLaunchCounter", 0);
            // The rating dialog appears only when the user has not chosen to rate, more than two
            // launches have been counted and a network is available; otherwise Back uses the
            // double-tap exit. For example, a stored "No" with a counter of 3 while online shows
            // the dialog, while a counter of 2, or being offline, takes the exit path.
            if (didRatingDialogOpen.equals("Yes") || launchCount<=2 || !isNetworkAvailable(LaunchActivity.this)) {
                if (backPressedOnce) {
                    // Simply exit the app
                    android.os.Process.killProcess(android.os.Process.myPid());
                    finish();
                } else {
                    // Confirm back button press and exit the app
                    backPressedOnce = true;
                    Toast.makeText(this, "Tap again to exit", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backPressedOnce = false;
                        }
                    }, 2000);
                }
            } else {
                //Ask the user to rate us and exit if user says no
                //create a alertdialog builder
                AlertDialog.Builder builder = new AlertDialog.Builder(LaunchActivity.this);
                builder.setCancelable(true);
                builder.setIcon(R.drawable.rate_us_small_icon);
                //set title
                builder.setTitle("Enjoying the App?");
                //set message
                builder.setMessage("Please rate us 5 stars ★★★★★ if you feel we were able to help you in your endeavour in any way!\n");
                //set positive button
                builder.setPositiveButton("RATE 5 STARS!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null context makes saveRatedAndOpenStore use this activity for both
                        // the preferences and the store launch.
                        saveRatedAndOpenStore((Context) null);
                    }
                });

                builder.setNegativeButton("NOT NOW", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //set what would happen when negative button is called
                        SharedPreferences.Editor editor;
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        editor = sharedPreferences.edit();
                        // Storing "No" and zeroing the counter means the dialog returns only once
                        // the counter climbs past 2 again, which is the third counted launch after
                        // this answer.
                        editor.putString("didUserClickYesOnRateUsDialog", "No");
                        editor.putInt("AppLaunchCounter", 0);
                        editor.commit();
                        dialog.cancel();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        LaunchActivity.this.finish();
                    }
                });
                //create the alertdialog
                AlertDialog alertDialog = builder.create();

                //show the alertdialog
                alertDialog.show();
                // AlertDialog creates its buttons when it is shown, so getButton is called after
                // show; there is no button to colour before that.
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#1263f9"));
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#1263f9"));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        return super.onOptionsItemSelected( item );
    }

    /**
     * A NameNotFoundException from the package manager means the package is absent; any successful
     * lookup means it is installed.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The View argument is not read, which lets the drawer call this with null. It opens the app
     * when installed and otherwise its store listing, falling back from the store app's scheme to
     * the web page when no activity handles the first intent.
     */
    public void openPibNewsReaderApp(View view) {
        String packageName="com.pibnewsreader";
        if (isPackageInstalled(packageName)) {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
            startActivity(launchIntent);
        } else {
            try {
                startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + packageName ) ) );
            } catch (ActivityNotFoundException anfe) {
                startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "https://play.google.com/store/apps/details?id=" + packageName ) ) );
            }
        }
    }

    /**
     * Records that the user chose to rate and zeroes the launch counter, so onBackPressed stops
     * offering the rating dialog, then opens this app's store page. A null passedContext means
     * this activity is used for the preferences and, in openPlayStore, for starting the intent.
     * commit writes synchronously, so the choice is saved before the store opens.
     */
    public void saveRatedAndOpenStore(Context passedContext)
    {
        SharedPreferences.Editor editor;
        SharedPreferences sharedPreferences;
        if(passedContext==null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(LaunchActivity.this);
        }
        else {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(passedContext);
        }
        editor = sharedPreferences.edit();
        editor.putString("didUserClickYesOnRateUsDialog", "Yes");
        editor.putInt("AppLaunchCounter", 0);
        editor.commit();
        openPlayStore(passedContext);
    }

    /**
     * Opens this app's listing through the store app's URI scheme, or through the store's web page
     * when no activity handles that. The flags keep the store out of this app's back stack and in
     * a task of its own. With a non-null context, the fallback intent gets FLAG_ACTIVITY_NEW_TASK,
     * which startActivity requires when the context is not an activity.
     */
    public void openPlayStore(Context context)
    {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent playIntent = new Intent(Intent.ACTION_VIEW, uri);
        playIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK| Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            if(context==null) {
                startActivity(playIntent);
            }
            else
                context.startActivity(playIntent);
        } catch (ActivityNotFoundException e) {
            if(context==null) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + packageName)));
            }
            else {
                Intent newIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + packageName));
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(newIntent);
            }
        }
    }

    /**
     * Most items start something and then fall through to close the drawer; the syllabus and rate
     * items return early, so the drawer stays open behind the screen they start. An unknown id
     * only closes the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_prelims_syllabus) {
            Intent intent = new Intent(getApplicationContext(), SelectedItemIntermediateActivity.class);
            intent.putExtra("com.example.appdev.prelimsguru.selectedItemInMainActivity", SelectedItem.SyllabusHTML);
            startActivity(intent);
            return true;
        } else if (id == R.id.nav_contact_us) {
            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail, and the
            // subject and body come prefilled.
            Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "contact@examprep.example", null));
            email.putExtra(Intent.EXTRA_SUBJECT, "Suggest Improvements");
            email.putExtra(Intent.EXTRA_TEXT, "Hello Summit Apps\n" +
                    "I have few suggestions that I would like to put forth: ");

            startActivity(Intent.createChooser(email, "Send email..."));
        } else if (id == R.id.nav_current_affairs) {
            Intent intent = new Intent(getApplicationContext(), SelectedItemIntermediateActivity.class);
            intent.putExtra("com.example.appdev.prelimsguru.selectedItemInMainActivity", SelectedItem.CurrentAffairsHTML);
            startActivity(intent);
        } else if (id == R.id.nav_how_to_use_app) {
            Intent intent = new Intent(getApplicationContext(), SelectedItemIntermediateActivity.class);
            intent.putExtra("com.example.appdev.prelimsguru.selectedItemInMainActivity", SelectedItem.HowToUseAppHTML);
            startActivity(intent);
        } else if (id == R.id.nav_pib_app_download) {
            this.openPibNewsReaderApp(null);
        } else if (id == R.id.nav_donate_and_support) {
            Intent intent = new Intent(getApplicationContext(), InAppBillingActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_share_app) {
            // The share text embeds the store web link built from packageName, so it relies on
            // onCreate having set that field.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareSub = "Try this application for UPSC/State Civil Services Preliminary Exam";

            String shareBody = "Download free offline test series application for UPSC/State Civil Services Preliminary Exam from Android playstore. \n" +
                    "Click on the link to download\n" +
                    "http://play.google.com/store/apps/details?id=" + packageName;
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } else if (id == R.id.nav_rate_us) {
            saveRatedAndOpenStore((Context) null);
            return true;
        } else if (id == R.id.nav_about) {
            Intent intent = new Intent(getApplicationContext(), SelectedItemIntermediateActivity.class);
            intent.putExtra("com.example.appdev.prelimsguru.selectedItemInMainActivity", SelectedItem.AboutPage);
            startActivity(intent);
        } else if (id == R.id.nav_privacy) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse("https://app-backend.example/privacyPolicy/PrelimsgGuruPrivacyPolicy.html"));
            startActivity(browserIntent);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById( R.id.drawer_layout );
        drawer.closeDrawer( GravityCompat.START );
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();

        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checks the ad tracker times each time the screen comes back to the foreground.
        showAdsIfDue();

        isResumed = true;
    }

    /**
     * Picks the SelectedItem extra from the clicked view's id; an unrecognised id still starts
     * SelectedItemIntermediateActivity, only without the extra.
     */
    public void redirectBasedOnImgButtonClick(View view){
        Intent intent = new Intent(getApplicationContext(), SelectedItemIntermediateActivity.class);
        switch(view.getId())
        {
            case R.id.economy_id:
                intent.putExtra("com.example.appdev.prelimsguru.selectedItemInMainActivity", SelectedItem.Economy);
                break;
            case R.id.environment_id:
                intent.putExtra("com.example.appdev.prelimsguru.selectedItemInMainActivity", SelectedItem.Environment);
                break;
            case R.id.geography_id:
                intent.putExtra("com.example.appdev.prelimsguru.selectedItemInMainActivity", SelectedItem.Geography);
                break;
            case R.id.history_id:
                intent.putExtra("com.example.appdev.prelimsguru.selectedItemInMainActivity", SelectedItem.History);
                break;
            case R.id.science_id:
                intent.putExtra("com.example.appdev.prelimsguru.selectedItemInMainActivity", SelectedItem.Science);
                break;
            case R.id.polity_id:
                intent.putExtra("com.example.appdev.prelimsguru.selectedItemInMainActivity", SelectedItem.Polity);
                break;
            case R.id.flt_id:
                intent.putExtra("com.example.appdev.prelimsguru.selectedItemInMainActivity", SelectedItem.MonthlyTestSeries);
                break;
            case R.id.upsc_id:
                intent.putExtra("com.example.appdev.prelimsguru.selectedItemInMainActivity", SelectedItem.PreviousYears);
                break;
            case R.id.study_plan_id:
                intent.putExtra("com.example.appdev.prelimsguru.selectedItemInMainActivity", SelectedItem.StudyPlan);
                break;
            default:
                break;
        }

        startActivity(intent);
    }

    /**
     * Looks up the path in the app's assets first and, when the asset is missing, in testPapers
     * under the internal files directory. The stream is read into one buffer sized by available()
     * and decoded with the platform default charset. An IOException from either source, including
     * a missing internal file, is printed and null is returned.
     */
    public String readTextFile(Context context, String testPapersfilePath){

        InputStream inputStream = null;
        try {
            try {
                inputStream = context.getAssets().open(testPapersfilePath);
            }
            catch (FileNotFoundException fileNotFoundException)
            {
                File file = new File(context.getFilesDir()+"/testPapers/"+testPapersfilePath);
                inputStream = new FileInputStream(file);
                fileNotFoundException.printStackTrace();
            }

            int size = inputStream.available();

            byte[] buffer = new byte[size];

            inputStream.read(buffer);

            inputStream.close();

            // byte buffer into a string
            String text = new String(buffer);

            return text;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the entries of an asset folder, or null when the activity is null, the listing is
     * empty (a plain file or a missing path lists nothing) or listing fails; callers must handle
     * null rather than an empty array.
     */
    public static String[] listAssetFiles(Activity activity, String path)
    {
        String [] list;
        if(activity!=null) {
            try
            {
                list = activity.getAssets().list(path);
                if(list.length>0)//This is a folder
                {
                    return list;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Returns the bare names of the directory's entries, or null when the path does not exist; the
     * names carry no parent path, so callers join them to directoryFullPath themselves.
     */
    public static String[] listFilesInDirectory(Activity activity, String directoryFullPath)
    {
        File f = new File(directoryFullPath);
        if(f.exists()){
            File[] files = f.listFiles();
            Log.d("Files", "Size: "+ files.length);
            String anArray[] = new String[files.length];
            for (int i = 0; i < files.length; i++)
                anArray[i] = files[i].getName();

            return anArray;
        }

        return null;
    }

    // Whether a reminder to retry incorrect questions is set (see CalendarReminder).
    public static boolean hasActiveReminder(Activity activity) {
        return CalendarReminder.isScheduled(activity);
    }

    /**
     * API 24 and later take a mode argument; FROM_HTML_MODE_LEGACY keeps the block spacing of the
     * older single-argument call used below that level.
     */
    public void setHtmlText(TextView textView, String html) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // For 24 api and more
            textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        } else {
            // For less than 24 api
            textView.setText(Html.fromHtml(html));
        }
    }

    /**
     * Checks for the name under the internal files directory only; a name containing subfolders is
     * resolved beneath that directory as well.
     */
    public boolean fileExists(Context context, String filename) {
        String path = context.getFilesDir().getAbsolutePath()+"/"+filename;
        File file = new File(path);
        return file.exists();
    }

    /**
     * Takes every entry of the given preferences and writes the map with Java object serialization
     * to scoreSharedPreferencesMap.txt in private internal storage, replacing any earlier copy.
     * Failures are printed and not reported to the caller.
     */
    public void saveScorePreferences(Context context, SharedPreferences sharedPreferences)
    {
        Map<String, ?> currentPreferences = sharedPreferences.getAll();

        String filename = "scoreSharedPreferencesMap.txt";

        try {
            FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(currentPreferences);
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            FileInputStream fis = context.openFileInput(filename);
            ObjectInputStream is = new ObjectInputStream(fis);
            Map<String, ?> newPreferences = (HashMap<String, ?>) is.readObject();
            is.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the table to a private internal file of that name, replacing any earlier one;
     * loadHashtable reads it back and copyEssentialsToExternal mirrors it to external storage.
     * Failures are only printed.
     */
    public void saveHashtable(Context context, Hashtable<String, String> hashtable, String filename)
    {
        try {
            FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(hashtable);
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The view must contain R.id.adView; the bar above the ad, when present, stays hidden until a
     * listener callback changes it. onAdFailedToLoad hides both views and the overridden d() shows
     * both.
     */
    public static void adMobBannerLoading(View activityView)
    {
        final AdView adView = (AdView) activityView.findViewById( R.id.adView );
        final View barAboveAd =  activityView.findViewById(R.id.barAboveTheAd);
        if(barAboveAd!=null)
            barAboveAd.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder()
                .c("android_studio:ad_template")
                .a();
        adView.loadAd( adRequest );
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility( View.GONE );
                if(barAboveAd!=null)
                    barAboveAd.setVisibility(View.GONE);
            }

            @Override
            public void d() {
                adView.setVisibility( View.VISIBLE );
                if(barAboveAd!=null)
                    barAboveAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void a() {
            }

            @Override
            public void b() {
            }

            @Override
            public void c() {
            }

        });

    }

    /**
     * Requests a native ad using the id from string resources. The listener captures nativeAd, and
     * its b(Ad) override fills view through populateNativeAd only when the ad passed in is that
     * same instance; the other overrides only log.
     */
    public static void loadNativeAd(Activity activity, View view)
    {
        final NativeAd nativeAd = new NativeAd(activity,
                activity.getResources().getString( R.string.ad_id_native_facebook));
        nativeAd.setAdListener( new NativeAdListener() {
            @Override
            public void a(Ad ad) {
                // Native ad finished downloading all assets.
                Log.e("CurrentAffairsTest", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("CurrentAffairsTest", "Native ad failed to load: " + adError.b());
            }

            @Override
            public void b(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("CurrentAffairsTest", "Native ad is loaded and ready to be displayed!");
                // Race condition, load() called again before last ad was displayed
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                populateNativeAd(activity, view, nativeAd);
            }

            @Override
            public void c(Ad ad) {
                // Native ad clicked
                Log.d("CurrentAffairsTest", "Native ad clicked!");
            }

            @Override
            public void d(Ad ad) {
                // Native ad impression
                Log.d("CurrentAffairsTest", "Native ad impression logged!");
            }
        });

        // Request an ad
        nativeAd.i();
    }

    /**
     * Drops any earlier registration and replaces the contents of view's native_ad_container with
     * a fresh native_ad_layout. It then adds the AdChoices view to ad_choices_container, fills the
     * text fields and registers the title and call-to-action for clicks. A null activity returns
     * before anything changes; any exception is printed, leaving the views as far as they got.
     */
    private static void populateNativeAd(Activity activity, View view, NativeAd nativeAd) {
        if (activity == null) {
            return;
        }
        try {

            // Unregister last ad
            nativeAd.B();

            // Add the Ad view into the ad container.
            LinearLayout nativeAdContainer = view.findViewById(R.id.native_ad_container);
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Inflate the Ad view.
            LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdContainer, false);
            nativeAdContainer.removeAllViews();
            nativeAdContainer.addView(adView);

            // This container is looked up in the activity rather than in view, so it must be part
            // of the activity's own layout.
            LinearLayout adChoicesContainer = activity.findViewById(R.id.ad_choices_container);
            adChoicesContainer.removeAllViews();
            AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
            if(adChoicesContainer == null) {
                return;
            }
            adChoicesContainer.addView(adChoicesView, 0);

            // Create native UI using the ad metadata.
            AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
            MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
            TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
            TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
            TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
            Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);


            // Set the Text.
            nativeAdTitle.setText(nativeAd.p());
            nativeAdBody.setText(nativeAd.r());
            nativeAdSocialContext.setText(nativeAd.t());
            // INVISIBLE rather than GONE keeps the button's space in the layout while it is
            // hidden.
            nativeAdCallToAction.setVisibility(nativeAd.l() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.s());
            sponsoredLabel.setText(nativeAd.u());

            // Title and call-to-action are the clickable areas.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);
            nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets the ad unit id from string resources and starts loading; the listener's d() override
     * calls b() on the interstitial only when a() returns true.
     */
    public void loadInterstitial(Activity activity, InterstitialAd interstitial)
    {
        interstitial.setAdUnitId(activity.getString( R.string.ad_id_interstitial ));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().a();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener(){
            @Override
            public void d() {
                if (interstitial.a()) {
                    interstitial.b();
                }
            }
        });


    }

    /**
     * Subtracts the current time to get the milliseconds left, writes whole days as "ND : " and,
     * when more than an hour remains after that, whole hours as "NH"; minutes are dropped. For 3
     * days, 5 hours and 20 minutes (278,400,000 ms): 278,400,000 / 86,400,000 gives 3 days, and
     * the remainder 19,200,000 / 3,600,000 gives 5 hours, so the result is "3D : 5H". Time already
     * passed returns prelimsOver.
     */
    public static String formatTimeRemaining(long endTime) {

        endTime -= System.currentTimeMillis();
        if (endTime <= 0) {
            return "prelimsOver";
        } else {
            StringBuffer res = new StringBuffer("");
            // The test is strict, so exactly one day left (86,400,000 ms) skips this branch and,
            // with 24 hours over the hour limit, gives "0D : 24H".
            if (endTime > (1000 * 60 * 60 * 24)) {
                res.append(endTime / (1000 * 60 * 60 * 24) + "D" + " : ");
                endTime %= (1000 * 60 * 60 * 24);
            } else {
                res.append("0" + "D" + " : ");
            }
            if (endTime > 1000 * 60 * 60) {
                res.append((endTime / (1000 * 60 * 60)) + "H");
                endTime = (long) ((endTime % (1000 * 60 * 60)) / (1000 * 60));
            }
            // Only "0D : " with no hour part counts as over, which happens when under a day and at
            // most one hour remain; 30 minutes left therefore returns prelimsOver.
            if (res.toString().equalsIgnoreCase("0D : "))
                return "prelimsOver";
            return res.toString();
        }
    }

    /**
     * From API 23 the permission is checked at runtime. When it is granted, the result is true.
     * Otherwise, if requestPermission is true, the system prompt starts with request code 1, and
     * false is returned at once because the answer arrives later in a callback. Below API 23 the
     * permission is granted at install time, so the result is true.
     */
    public static boolean checkStoragePermission(Activity activity, boolean requestPermission)
    {
        if (Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.e("Permission error","You have permission");
                return true;
            } else {
                Log.e("Permission error","You have asked for permission");
                if(requestPermission)
                    ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                return false;
            }
        }
        else { // runtime permissions exist only from API level 23
            Log.e("Permission error","You already have the permission");
            return true;
        }
    }

    /**
     * Shows a non-cancelable explanation dialog when permission is missing; its only button,
     * Proceed, starts the system request with code 1, the same code checkStoragePermission uses.
     * Passing false above keeps the system prompt from appearing before the explanation.
     */
    private void requestStoragePermission(final Activity activity)
    {
        if(!checkStoragePermission(activity, false))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder( this );
            builder.setCancelable(false);
            builder.setTitle("Permission Request");
            builder.setIcon(R.drawable.information_icon);
            builder.setMessage("We need permission to external storage to store images for explanations of some questions in some tests. \n\nYou will be required to provide permission after you click on \"Proceed\" button.\n");
            builder.setPositiveButton("Proceed",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                }
            });

            final AlertDialog alertDialog = builder.create();
            //create the alertdialog
            alertDialog.show();
            // Colouring must follow show() for the same reason as in onBackPressed.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#1263f9"));

        }
    }

    public static void showWebDialog(Activity activity, String url, LinearLayout progressBarContainer){
        if(activity == null || url == null || url.trim().equalsIgnoreCase("")) {
            return;
        }
        url = url.trim();
        if (!url.startsWith("http://") && !url.startsWith("https://")){
            url = "http://" + url;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        if( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
        {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        }

        //Setting caching policy to cache first.
        webView.getSettings().setAppCacheEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and goes to the
        // network only when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.loadUrl(url);
        // url is reassigned above, so it is not effectively final; this copy lets the Open in
        // browser handler capture it, and that button therefore opens the first address rather
        // than whatever page the WebView has moved to.
        String finalUrl = url;
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Loading the link in the same view keeps every followed link inside the dialog
                // instead of handing it to a browser app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (progressBarContainer != null) {
                    progressBarContainer.setVisibility(View.VISIBLE);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressBarContainer != null) {
                    progressBarContainer.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (progressBarContainer != null) {
                    progressBarContainer.setVisibility(View.GONE);
                }
                super.onReceivedError(view, request, error);
            }

        });
        builder.setView(webView);

        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (progressBarContainer != null) {
                    progressBarContainer.setVisibility(View.GONE);
                }
            }
        });

        builder.setNeutralButton("Open in browser", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent riskyBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
                activity.startActivity(riskyBrowserIntent);
            }
        });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent)
            {
                // Back has to dismiss the dialog here, because setCancelable(false) below stops
                // Back from cancelling it; returning false still lets the key event go on to other
                // handlers.
                if(keyCode == KeyEvent.KEYCODE_BACK)
                {
                    dialogInterface.dismiss();
                    if (progressBarContainer != null) {
                        progressBarContainer.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    public static void showSwipeHint(Activity activity, View view)
    {
        // A short hint on the swipe page: left and right swipes move between questions.
        Toast.makeText(activity, "Swipe left or right to move between questions.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads a serialized Hashtable of strings by name. It tries the internal files directory first
     * and, only when no internal file has exactly that name, the external essentials folder that
     * copyEssentialsToExternal fills. The stream accepts only Hashtable and String classes, so any
     * other object type in the file fails to read. Every failure, including a missing external
     * file, is printed and returns null.
     */
    public static Hashtable<String, String> loadHashtable(Context context, String filename) {
        Hashtable<String, String> tableLocal = null;
        try {
            // Prefer the internal copy, fall back to the external essentials directory
            boolean internalExists = false;
            String[] fileList = context.getFilesDir().list();
            for (String internalFile : fileList) {
                if (internalFile.equals(filename)) {
                    internalExists = true;
                    break;
                }
            }
            FileInputStream fis;
            if (!internalExists) {
                String path = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/PrelimsGuru/essentials/"+filename;
                File file = new File(path);
                fis = new FileInputStream(file);
            } else {
                fis = context.openFileInput(filename);
            }
            // Both streams close when the block ends, in reverse order, even when readObject
            // throws.
            try (FileInputStream in = fis; ObjectInputStream is = hashtableInputStream(in)) {
                tableLocal = (Hashtable<String, String>) is.readObject();
            }
        } catch (ClassNotFoundException | IOException e) {
            e.printStackTrace();
        }
        return tableLocal;
    }

    /**
     * resolveClass is consulted for each class descriptor in the stream; any name other than
     * Hashtable or String throws InvalidClassException, an IOException that loadHashtable catches
     * and turns into null.
     */
    private static ObjectInputStream hashtableInputStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!name.equals(Hashtable.class.getName()) && !name.equals(String.class.getName())) {
                    throw new InvalidClassException(name, "Unexpected class in hashtable file");
                }
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Copies every entry directly in the internal files directory into the essentials folder on
     * external storage, on an AsyncTask background thread, overwriting earlier copies. The copy is
     * attempted only when the public Downloads directory reports itself writable. Each file has
     * its own try block, so an entry that fails, such as a subfolder that openFileInput cannot
     * open, is printed and skipped while the rest continue.
     */
    private static void copyEssentialsToExternal(Activity activityObject)
    {
        final Activity activity = activityObject;
        new AsyncTask(){
            @Override
            protected Object doInBackground(Object[] objects) {
                return copyEssentials();
            }

            protected String copyEssentials(String... props) {

                File src, dst;
                src = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                dst = Environment.getDataDirectory();


                boolean sdCardWriteAccess = src.canWrite();

                if (sdCardWriteAccess) {
                    String backupDBPath = "//data//" + activity.getPackageName() + "//files//";
                    String[] internalList = activity.getFilesDir().list();
                    for(String fileName : internalList) {
                        try (InputStream is = activity.openFileInput(fileName)) {
                            String essentialsDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()
                                    + "/PrelimsGuru/essentials/";
                            File dir = new File(essentialsDirectory);
                            // if the directory does not exists, create it
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            File output = new File(essentialsDirectory, fileName);
                            try (OutputStream os = new FileOutputStream(output)) {
                                copyStream(is, os);
                                os.flush();
                            }
                        }
                        catch (FileNotFoundException fnfe) {
                            fnfe.printStackTrace();
                        }
                        catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                    }

                }
                return null;
            }
        }.execute();
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the count actually read each
     * time; neither stream is closed here, because the callers' try-with-resources blocks own
     * them.
     */
    private static void copyStream(InputStream in, OutputStream out)
            throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int count = in.read(buffer);
            if (count == -1)
                break;
            out.write(buffer, 0, count);
        }
    }

    /**
     * Downloads url into essentialsDirectory+fileName, then unpacks it with unzipFile and returns
     * that result; an IOException anywhere gives false. The two strings are joined with nothing
     * between them, so essentialsDirectory must end with a separator. The first connection
     * supplies only the content length for the log, and the bytes come from a second stream opened
     * by url.openStream.
     */
    public static boolean downloadFile(URL url, String essentialsDirectory, String fileName)
    {
        try {
            URLConnection connection = url.openConnection();
            connection.connect();
            // this will be useful so that you can show a tipical 0-100% progress bar
            float lengthOfFile = connection.getContentLength();
            Log.d("ANDRO_ASYNC", "Lenght of file: " + lengthOfFile);
            // download the file; the streams are closed when the block ends
            try (InputStream input = new BufferedInputStream(url.openStream());
                 OutputStream output = new FileOutputStream(essentialsDirectory+fileName)) {
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    int percentageComplete = Math.round(total*100/lengthOfFile);
                    output.write(data, 0, count);
                }
                // After download completes. We unzip the zip file
                boolean unzipped = unzipFile(essentialsDirectory, fileName);
                // flushing output
                output.flush();
                return unzipped;
            }
        }
        catch (IOException ioException)
        {
            ioException.printStackTrace();
        }
        return false;
    }

    /**
     * Extracts each entry of the archive at essentialsDirectoryPath+fileName into that folder,
     * creating folders for directory entries and overwriting files of the same name. The archive
     * is deleted and true returned only after every entry is written. A refused entry or any
     * IOException stops extraction, leaves the archive and the entries written so far in place,
     * and returns false; the path must end with a separator, as in downloadFile.
     */
    private static boolean unzipFile(String essentialsDirectoryPath, String fileName)
    {
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(essentialsDirectoryPath+fileName)))) {
            // The separator is appended so the prefix test below cannot match a sibling folder
            // whose name merely starts with the same text, such as essentials2 beside essentials.
            String targetDirectory = new File(essentialsDirectoryPath).getCanonicalPath() + File.separator;
            ZipEntry ze = null;
            byte[] buffer = new byte[1024];
            while ((ze = zin.getNextEntry()) != null) {
                String ze_name = ze.getName();
                // An entry whose name leads out of the target folder is refused.
                File f = new File(essentialsDirectoryPath + ze_name);
                // Canonical paths resolve '..' and links, so an entry named ../other.txt under
                // /sdcard/x/essentials/ becomes /sdcard/x/other.txt, fails the prefix test and
                // aborts the whole extraction.
                if (!f.getCanonicalPath().startsWith(targetDirectory)) {
                    throw new IOException("Zip entry outside the target folder: " + ze_name);
                }

                if(ze.isDirectory()) {
                    f.mkdirs();
                } else {
                    try (FileOutputStream fout = new FileOutputStream(f)) {
                        int count;
                        while ((count = zin.read(buffer)) != -1) {
                            fout.write(buffer, 0, count);
                        }
                    }
                    zin.closeEntry();
                }

            }

            File file = new File(essentialsDirectoryPath+fileName);
            file.delete();

            return true;

        } catch(IOException ioException) {
            ioException.printStackTrace();
        }

        return false;

    }

    /**
     * The ValueEventListener registered here receives a String, stores it under
     * daycounter-update-message and draws it at once through updateCountDown, so that method's
     * format rules apply to whatever the database holds. A null value removes the key, and
     * updateCountDown then falls back to its default. Read errors are only logged and leave the
     * stored message unchanged.
     */
    private void listenForUpdateMessage() {

        FirebaseDatabase remoteDb=FirebaseDatabase.a();

        remoteDb.a("updateMessageAndCounter").a(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String updateMessage=dataSnapshot.getValue(String.class);

                SharedPreferences.Editor editor;
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(LaunchActivity.this);
                editor = sharedPreferences.edit();
                editor.putString( "daycounter-update-message", updateMessage);
                editor.apply();
                updateCountDown();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("CurrentAffairsTest", "Failed to read value.", databaseError.b());
            }
        });
    }

    public enum ViewMode{
        View
    }

    /**
     * Sent as a Serializable extra under the selectedItemInMainActivity key by the toolbar, drawer
     * and subject buttons to mark which entry was picked.
     */
    public enum SelectedItem {
        SyllabusHTML,
        StudyPlan,
        MonthlyTestSeries,
        PreviousYears,
        History,
        Geography,
        Polity,
        Economy,
        Environment,
        Science,
        HowToUseAppHTML,
        CurrentAffairsHTML,
        AboutPage,
        FavoriteQuestions,
    }

    public static String saveAnalysisKey = "com.example.appdev.prelimsguru.subjectTestnumberSaveAnalysisForRetrievalLater";

    public static String pendingTitle = "";
    public static String pendingMessage = "";
    public static String pendingExtra = null;

}
