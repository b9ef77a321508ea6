// Stand-in for the Firebase Remote Config values: LaunchActivity only keeps this object and reads
// no key from it, so it holds no values and has no a(key).
package com.google.firebase.e;

public class b_2 {
}
