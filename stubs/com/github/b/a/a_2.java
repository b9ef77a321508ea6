// Stand-in for the app update checker: reads the app's version description (JSON) from the given
// address on a background thread and, when it names a newer version, shows it in a dialog.
package com.github.b.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.github.b.a.a.b_2;
import com.github.b.a.a.d;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class a_2 {

    private static final String TAG = "AppUpdater";
    private static final String CHECKS_KEY = "AppUpdaterSuccessfulChecks";
    private static final String DO_NOT_SHOW_AGAIN_KEY = "AppUpdaterDoNotShowAgain";

    private final Context context;
    private b_2 display = b_2.DIALOG;
    private d source = d.JSON;
    private String updateUrl;
    private int showEvery = 1;
    private String doNotShowAgainText;

    public a_2(Context context) {
        this.context = context;
    }

    /** How an update is shown. */
    public a_2 a(b_2 display) {
        this.display = display;
        return this;
    }

    /** Where the latest version is read from. */
    public a_2 a(d source) {
        this.source = source;
        return this;
    }

    /** The address of the version description. */
    public a_2 a(String updateUrl) {
        this.updateUrl = updateUrl;
        return this;
    }

    /** Shows a found update on every n-th check. */
    public a_2 a(int showEvery) {
        this.showEvery = showEvery;
        return this;
    }

    /** Text of the "don't show again" button; null for none. */
    public a_2 b(String doNotShowAgainText) {
        this.doNotShowAgainText = doNotShowAgainText;
        return this;
    }

    /** Checks for an update: reads the JSON in the background and shows a newer version. */
    public void a() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                check();
            }
        }).start();
    }

    private void check() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(updateUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "Update check at " + updateUrl + " answered " + responseCode);
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, read);
                }
            }
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            final String latestVersion = json.getString("latestVersion");
            final String url = json.getString("url");
            PackageInfo installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            boolean newer = json.has("latestVersionCode")
                    ? json.getInt("latestVersionCode") > installed.versionCode
                    : compareVersions(latestVersion, installed.versionName) > 0;
            if (!newer) {
                Log.i(TAG, "No update found (" + source + " at " + updateUrl + ")");
                return;
            }
            final StringBuilder releaseNotes = new StringBuilder();
            JSONArray notes = json.optJSONArray("releaseNotes");
            for (int i = 0; notes != null && i < notes.length(); i++) {
                releaseNotes.append("\n- ").append(notes.getString(i));
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(latestVersion, releaseNotes.toString(), url);
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "Update check at " + updateUrl + " failed", e);
        }
    }

    private void show(String latestVersion, String releaseNotes, final String url) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int checks = preferences.getInt(CHECKS_KEY, 0) + 1;
        preferences.edit().putInt(CHECKS_KEY, checks).apply();
        if (display != b_2.DIALOG || checks % showEvery != 0 || preferences.getBoolean(DO_NOT_SHOW_AGAIN_KEY, false)
                || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        // The title, message and button texts are fixed English strings here, while the library
        // takes its default dialog texts from its own string resources, which are translated into
        // many languages.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Update available")
                .setMessage("Version " + latestVersion + " is available." + releaseNotes)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("Dismiss", null);
        if (doNotShowAgainText != null) {
            builder.setNeutralButton(doNotShowAgainText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    preferences.edit().putBoolean(DO_NOT_SHOW_AGAIN_KEY, true).apply();
                }
            });
        }
        builder.show();
    }

    /** Compares dotted version names part by part as numbers ("1.10" is newer than "1.9"). */
    private static int compareVersions(String first, String second) {
        String[] firstParts = first.split("\\.");
        String[] secondParts = second == null ? new String[0] : second.split("\\.");
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            int difference = Integer.compare(number(firstParts, i), number(secondParts, i));
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    /** The leading digits of the i-th part as a number; 0 when there are none. */
    private static int number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
