// Stand-in for the AdMob full-screen (interstitial) ad: never fills; loadAd reports
// onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL), posted on the main looper, to the listener set
// by then; a() (is loaded) stays false and b() (show) shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Loading works without an ad unit id here; the real InterstitialAd throws when none is set.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i("InterstitialAd", "No ad to show for " + adUnitId + " (no fill)");
                loaded = false;
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Whether an ad is loaded and can be shown. */
    public boolean a() {
        return loaded;
    }

    /** Shows the loaded ad; there never is one here. */
    public void b() {
        if (!loaded) {
            Log.w("InterstitialAd", "show() called before an ad was loaded");
        }
    }
}
