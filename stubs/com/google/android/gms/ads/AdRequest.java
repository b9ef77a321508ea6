// Stand-in for the AdMob ad request: carries the test-device ids set on its Builder; no ad
// server is asked, so every load that uses it ends with ERROR_CODE_NO_FILL.
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class AdRequest {

    /** Error code reported to AdListener.onAdFailedToLoad when no ad is served. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Set<String> testDevices;

    private AdRequest(Set<String> testDevices) {
        this.testDevices = Collections.unmodifiableSet(new LinkedHashSet<>(testDevices));
    }

    public Set<String> getTestDevices() {
        return testDevices;
    }

    public static class Builder {
        private final Set<String> testDevices = new LinkedHashSet<>();

        /** Adds a test device id. */
        public Builder c(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest(testDevices);
        }
    }
}
