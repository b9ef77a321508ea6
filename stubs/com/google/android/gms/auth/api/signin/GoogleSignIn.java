// Stand-in for Google sign-in's result reader. The sign-in screen (nothing here provides one;
// a test plays it) answers with an Intent that carries the account as String extras:
//   EXTRA_ID_TOKEN "com.google.android.gms.auth.api.signin.EXTRA_ID_TOKEN"   (required)
//   EXTRA_ACCOUNT_ID "com.google.android.gms.auth.api.signin.EXTRA_ACCOUNT_ID" (optional)
//   EXTRA_EMAIL "com.google.android.gms.auth.api.signin.EXTRA_EMAIL"       (optional)
// getSignedInAccountFromIntent gives a successful Task with that account; with no Intent or no
// ID token it gives a failed Task whose getResult(ApiException.class) throws an ApiException
// with SIGN_IN_CANCELLED. An account handed out is remembered by its ID token, so that
// GoogleAuthProvider can tell Firebase whose token a credential holds (as a real token would).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public final class GoogleSignIn {

    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.api.signin.EXTRA_ID_TOKEN";
    public static final String EXTRA_ACCOUNT_ID = "com.google.android.gms.auth.api.signin.EXTRA_ACCOUNT_ID";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.api.signin.EXTRA_EMAIL";

    /** Status code of a sign-in that ended without an account. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private static final Map<String, GoogleSignInAccount> accountsByIdToken = new HashMap<>();

    private GoogleSignIn() {
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        // A missing ID token fails here; real Google sign-in succeeds without one unless an ID
        // token was requested.
        if (idToken == null || idToken.isEmpty()) {
            return Task.forException(new ApiException(
                    new Status(SIGN_IN_CANCELLED, "sign-in ended without an account")));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(
                data.getStringExtra(EXTRA_ACCOUNT_ID), idToken, data.getStringExtra(EXTRA_EMAIL));
        synchronized (accountsByIdToken) {
            accountsByIdToken.put(idToken, account);
        }
        return Task.forResult(account);
    }

    /** The account that was handed out with the given ID token, or null. */
    public static GoogleSignInAccount findAccountByIdToken(String idToken) {
        synchronized (accountsByIdToken) {
            return idToken == null ? null : accountsByIdToken.get(idToken);
        }
    }
}
