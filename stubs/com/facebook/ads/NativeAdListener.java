// Stand-in for the Facebook Audience Network native-ad listener: a(ad) media downloaded,
// onError(ad, error) load failed, b(ad) loaded, c(ad) clicked, d(ad) impression logged.
package com.facebook.ads;

public interface NativeAdListener {

    void a(Ad ad);

    void onError(Ad ad, AdError adError);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);
}
