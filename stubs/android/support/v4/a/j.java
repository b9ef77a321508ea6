// Stand-in for the support-library FragmentActivity (android.support.v4.app.FragmentActivity
// under its shrunk name): an Activity whose f() hands out the framework FragmentManager.
package android.support.v4.a;

import android.app.Activity;
import android.app.FragmentManager;

public class j extends Activity {

    private n fragmentManager;

    /** getSupportFragmentManager. */
    public n f() {
        if (fragmentManager == null) {
            fragmentManager = new n(getFragmentManager());
        }
        return fragmentManager;
    }

    /** Back first pops the fragment back stack; with nothing to pop, the activity handles it. */
    @Override
    public void onBackPressed() {
        FragmentManager manager = getFragmentManager();
        if (!manager.isStateSaved() && manager.popBackStackImmediate()) {
            return;
        }
        super.onBackPressed();
    }
}
