// Stand-in for the Facebook Audience Network AdChoicesView: the ad-choices badge of a native ad; empty here.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {

    public AdChoicesView(Context context) {
        super(context);
    }

    public AdChoicesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdChoicesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The badge for the given ad (expandable: whether it widens on tap). */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        // Unlike the real view, the ad and the flag are ignored and no badge is drawn.
        super(context);
        setContentDescription("AdChoices");
    }
}
