// Stand-in for the Firebase Realtime Database failure (bad value types, a DatabaseError as a
// Throwable).
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }
}
