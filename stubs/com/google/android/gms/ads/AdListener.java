// Stand-in for the AdMob ad listener: every callback is empty; d() = ad loaded,
// onAdFailedToLoad(int) = load failed, a()..c() = the other ad events (closed, opened, left app),
// which never happen here because no ad is ever shown.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    /** The ad was loaded. */
    public void d() {
    }
}
