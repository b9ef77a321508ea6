// Stand-in for a Firebase sign-in credential: the provider, its tokens, and the account the
// ID token was issued to (id and email, null when unknown).
package com.google.firebase.auth;

public class AuthCredential {

    final String provider;
    final String idToken;
    final String accessToken;
    final String accountId;
    final String email;

    AuthCredential(String provider, String idToken, String accessToken, String accountId, String email) {
        this.provider = provider;
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.accountId = accountId;
        this.email = email;
    }

    public String getProvider() {
        return provider;
    }
}
