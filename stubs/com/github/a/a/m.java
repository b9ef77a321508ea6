// Stand-in for the showcase (tutorial overlay) library's listener: told when a showcase is hidden.
package com.github.a.a;

public interface m {

    void a(l showcase);
}
