// Stand-in for the context menu library's item-click listener: told which row was tapped.
package com.f.a.a.a;

import android.view.View;

public interface c_2 {

    void a(View clickedView, int position);
}
