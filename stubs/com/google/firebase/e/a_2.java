// Stand-in for Firebase Remote Config: a() the singleton, b() its values, which are the
// defaults (no server is asked, and the app sets no defaults, so every key reads "").
package com.google.firebase.e;

import java.util.HashMap;

public class a_2 {

    private static a_2 instance;

    private final b_2 values = new b_2(new HashMap<String, String>());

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
