// Stand-in for the Google sign-in options: f = default sign-in; Builder(base) with a(clientId)
// (request an ID token for that server client id), b() (request the email) and d() (build).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    /** Default sign-in: no ID token, no email. */
    public static final GoogleSignInOptions f = new GoogleSignInOptions(null, false);

    private final String serverClientId;
    private final boolean emailRequested;

    private GoogleSignInOptions(String serverClientId, boolean emailRequested) {
        this.serverClientId = serverClientId;
        this.emailRequested = emailRequested;
    }

    /** Server client id an ID token is requested for, null if none is. */
    public String getServerClientId() {
        return serverClientId;
    }

    public boolean isEmailRequested() {
        return emailRequested;
    }

    public static final class Builder {
        private String serverClientId;
        private boolean emailRequested;

        public Builder(GoogleSignInOptions base) {
            serverClientId = base.serverClientId;
            emailRequested = base.emailRequested;
        }

        /** Requests an ID token for the given server client id. */
        public Builder a(String serverClientId) {
            // Overwrites any earlier id; the library rejects a second, different server client id.
            this.serverClientId = serverClientId;
            return this;
        }

        /** Requests the account's email. */
        public Builder b() {
            emailRequested = true;
            return this;
        }

        /** Builds the options. */
        public GoogleSignInOptions d() {
            return new GoogleSignInOptions(serverClientId, emailRequested);
        }
    }
}
