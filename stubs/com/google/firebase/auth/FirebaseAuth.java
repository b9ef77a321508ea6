// Stand-in for Firebase Authentication, in memory (no server): getInstance() singleton, a() the
// current user (null until a sign-in succeeded), d() sign out, signInWithCredential(credential)
// signs in at once when the credential holds a token and returns a completed Task<AuthResult>
// (failed, with an IllegalArgumentException, when it holds none). The user's id is the Google
// account id (or "google:" + the token when unknown), its email the account's email.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    /**
     * Kept only in memory; the library persists it across restarts.
     */
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** The signed-in user, or null. */
    public synchronized FirebaseUser a() {
        return currentUser;
    }

    /** Signs the current user out. */
    public synchronized void d() {
        currentUser = null;
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null || (isEmpty(credential.idToken) && isEmpty(credential.accessToken))) {
            return Task.forException(new IllegalArgumentException("The credential holds no token"));
        }
        String uid = credential.accountId != null ? credential.accountId
                : "google:" + (isEmpty(credential.idToken) ? credential.accessToken : credential.idToken);
        currentUser = new FirebaseUser(uid, credential.email);
        return Task.forResult(new AuthResult(currentUser));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
