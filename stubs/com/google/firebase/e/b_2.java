// Stand-in for the Firebase Remote Config values: nothing is fetched, so every key has its
// default; a(key) gives the value as a String ("" when the key has no default).
package com.google.firebase.e;

import java.util.Collections;
import java.util.Map;

public class b_2 {

    private final Map<String, String> defaults;

    b_2(Map<String, String> defaults) {
        this.defaults = Collections.unmodifiableMap(defaults);
    }

    /** The value of the key. */
    public String a(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }
}
