// Stand-in for the support-library ActionBar as this code calls it: c(boolean) shows or hides
// the title, a(CharSequence) sets it; both go to the activity's framework action bar.
package android.support.v7.app;

import android.app.Activity;

public class ActionBar {

    private final Activity activity;

    ActionBar(Activity activity) {
        this.activity = activity;
    }

    /** setDisplayShowTitleEnabled. */
    public void c(boolean showTitle) {
        android.app.ActionBar bar = activity.getActionBar();
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(showTitle);
        }
    }

    /** setTitle. */
    public void a(CharSequence title) {
        android.app.ActionBar bar = activity.getActionBar();
        if (bar != null) {
            bar.setTitle(title);
        } else {
            activity.setTitle(title);
        }
    }
}
