// Stand-in for Firebase's Google credential maker: getCredential(idToken, accessToken) wraps the
// tokens with the account the sign-in stand-in handed out for that ID token.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class GoogleAuthProvider {

    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        // The library looks up no account here.
        GoogleSignInAccount account = GoogleSignIn.findAccountByIdToken(idToken);
        return new AuthCredential(PROVIDER_ID, idToken, accessToken,
                account == null ? null : account.a(),
                account == null ? null : account.getEmail());
    }
}
