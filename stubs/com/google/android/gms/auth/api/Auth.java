// Stand-in for the Play services Auth entry points: e = the Google sign-in API (passed to
// GoogleApiClient.Builder.addApi with GoogleSignInOptions), h = the sign-in helper.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {

    public static final Api<GoogleSignInOptions> e = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi h = new GoogleSignInApi();

    private Auth() {
    }
}
