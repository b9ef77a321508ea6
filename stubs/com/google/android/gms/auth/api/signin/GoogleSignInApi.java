// Stand-in for the Google sign-in helper reached as Auth.h: a(client) makes the Intent that opens
// the sign-in screen (action SIGN_IN_ACTION, extras with the client's requested options; no
// screen answers it here), b(client) signs out and reports a success Status.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_SERVER_CLIENT_ID = "com.google.android.gms.auth.api.signin.EXTRA_SERVER_CLIENT_ID";
    public static final String EXTRA_REQUEST_EMAIL = "com.google.android.gms.auth.api.signin.EXTRA_REQUEST_EMAIL";

    public GoogleSignInApi() {
    }

    /** The Intent that starts the sign-in screen. */
    public Intent a(GoogleApiClient client) {
        Intent intent = new Intent(SIGN_IN_ACTION);
        GoogleSignInOptions options = client.getApiOptions(Auth.e);
        if (options != null) {
            intent.putExtra(EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
            intent.putExtra(EXTRA_REQUEST_EMAIL, options.isEmailRequested());
        }
        return intent;
    }

    /** Signs out of Google sign-in. */
    public PendingResult<Status> b(GoogleApiClient client) {
        return new PendingResult<>(Status.SUCCESS);
    }
}
