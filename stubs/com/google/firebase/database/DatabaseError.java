// Stand-in for a Firebase Realtime Database error (as given to onCancelled): a code and a
// message; b() turns it into a DatabaseException. The in-memory database never cancels a
// listener, so only a test would make one.
package com.google.firebase.database;

public class DatabaseError {

    private final int code;
    private final String message;

    public DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** The error as an exception. */
    public DatabaseException b() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
