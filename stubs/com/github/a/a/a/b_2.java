// Stand-in for the showcase (tutorial overlay) library's view target: the view with an id in an
// activity, looked up when the showcase places itself.
package com.github.a.a.a;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class b_2 {

    private final int viewId;
    private final Activity activity;

    public b_2(int viewId, Activity activity) {
        this.viewId = viewId;
        this.activity = activity;
    }

    /** The target's bounds in window coordinates, or null when it is not shown. */
    public Rect getRectInWindow() {
        View view = activity == null ? null : activity.findViewById(viewId);
        if (view == null || !view.isShown() || view.getWidth() == 0) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
