// Stand-in for Firebase Remote Config: a() the singleton, b() its values object (no server is
// asked).
package com.google.firebase.e;

public class a_2 {

    private static a_2 instance;

    private final b_2 values = new b_2();

    private a_2() {
    }

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** The current values. */
    public b_2 b() {
        return values;
    }
}
