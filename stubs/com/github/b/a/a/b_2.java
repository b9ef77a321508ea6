// Stand-in for the app update checker's display kinds: how a found update would be shown.
package com.github.b.a.a;

public enum b_2 {
    DIALOG
}
