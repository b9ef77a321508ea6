// Stand-in for the Facebook Audience Network native ad: never fills. i() (load) reports
// onError(this, AdError.NO_FILL), posted on the main looper, to the listener set by then. Until an
// ad is loaded (never, here) its texts p() title, r() body, t() social context, s() call to
// action, u() sponsored label are null, l() (has call to action) is false, and
// registerViewForInteraction / B() (unregister) have no ad to bind.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {

    private final Context context;
    private final String placementId;
    private NativeAdListener adListener;
    private boolean loaded;
    private View registeredView;
    private final List<View> clickableViews = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        adListener = listener;
    }

    /** Loads an ad: none is ever served, so the listener gets "No Fill". */
    public void i() {
        final NativeAd ad = this;
        // Unlike the real class, this stub sends no request: every load ends in onError with No
        // Fill, posted to the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = false;
                NativeAdListener listener = adListener;
                if (listener != null) {
                    listener.onError(ad, AdError.NO_FILL);
                }
            }
        });
    }

    /** Whether an ad is loaded. */
    public boolean isAdLoaded() {
        return loaded;
    }

    /** Unregisters the views bound by registerViewForInteraction. */
    public void B() {
        registeredView = null;
        clickableViews.clear();
    }

    /** Headline. */
    public String p() {
        return null;
    }

    /** Body text. */
    public String r() {
        return null;
    }

    /** Social context. */
    public String t() {
        return null;
    }

    /** Call-to-action text. */
    public String s() {
        return null;
    }

    /** Sponsored label. */
    public String u() {
        return null;
    }

    /** Whether the ad has a call to action. */
    public boolean l() {
        return loaded && s() != null;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView,
                                           List<View> clickables) {
        if (!loaded) {
            Log.w("NativeAd", "registerViewForInteraction called without a loaded ad");
            return;
        }
        registeredView = view;
        clickableViews.clear();
        if (clickables != null) {
            clickableViews.addAll(clickables);
        }
    }
}
