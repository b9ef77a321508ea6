// Stand-in for the app update checker: the app's update server can't be reached here, so a check
// finds no newer version and shows nothing; it only logs what it was asked.
package com.github.b.a;

import android.content.Context;
import android.util.Log;

import com.github.b.a.a.b_2;
import com.github.b.a.a.d;

public class a_2 {

    private static final String TAG = "AppUpdater";

    private final Context context;
    private b_2 display = b_2.DIALOG;
    private d source = d.JSON;
    private String updateUrl;
    private int showEvery = 1;
    private String doNotShowAgainText;

    public a_2(Context context) {
        this.context = context;
    }

    /** How an update would be shown. */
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

    /** Checks for an update: without the server there is none, so nothing is shown. */
    public void a() {
        Log.i(TAG, "No update found (" + source + " at " + updateUrl + ", shown as " + display
                + " every " + showEvery + " checks" + (context == null ? "" : ", for " + context.getPackageName()) + ")");
    }
}
