// Stand-in for a Play services API key (e.g. Auth.e, the sign-in API) passed to
// GoogleApiClient.Builder.addApi together with its options of type O.
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
