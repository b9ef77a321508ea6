// Stand-in for a signed-in Google account: a() id, b() ID token, getEmail() email.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String id;
    private final String idToken;
    private final String email;

    public GoogleSignInAccount(String id, String idToken, String email) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
    }

    /** The account id. */
    public String a() {
        return id;
    }

    /** The ID token. */
    public String b() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }
}
