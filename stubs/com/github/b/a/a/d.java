// Stand-in for the app update checker's sources: where the latest version is read from.
package com.github.b.a.a;

public enum d {
    JSON
}
