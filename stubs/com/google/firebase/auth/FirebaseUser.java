// Stand-in for the signed-in Firebase user: g() email, getUid() user id.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    /** The user's email. */
    public String g() {
        return email;
    }
}
