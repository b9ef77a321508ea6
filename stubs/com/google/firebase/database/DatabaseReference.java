// Stand-in for a Firebase Realtime Database location: a(listener) listens to the value there,
// setValue(value) (for tests: the app never writes) stores a value there and tells the
// listeners whose value changed. See FirebaseDatabase.
package com.google.firebase.database;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** Adds a value listener at this location and returns it. */
    public ValueEventListener a(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    /** Stores the value here (null removes it): String, Boolean, a number, or a Map of these. */
    public void setValue(Object value) {
        // Returns nothing, unlike the library's Task.
        database.write(path, value);
    }

    @Override
    public String toString() {
        return "/" + path;
    }
}
