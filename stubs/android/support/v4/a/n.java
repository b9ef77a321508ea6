// Stand-in for the support-library FragmentManager (shrunk name), handing each call on to
// Android's own android.app.FragmentManager.
package android.support.v4.a;

import android.app.Fragment;
import android.app.FragmentManager;

public class n {

    private final FragmentManager manager;

    public n(FragmentManager manager) {
        this.manager = manager;
    }

    /** The framework manager behind this one (for other stand-ins, e.g. dialog fragments). */
    public FragmentManager getFrameworkManager() {
        return manager;
    }

    /** beginTransaction. */
    public s a() {
        return new s(manager.beginTransaction());
    }

    /** findFragmentByTag; null when none, or when the one found is not a support fragment. */
    public i a(String tag) {
        Fragment found = manager.findFragmentByTag(tag);
        return found instanceof i ? (i) found : null;
    }

    /** executePendingTransactions. */
    public boolean b() {
        return manager.executePendingTransactions();
    }

    /** popBackStack (asynchronous). */
    public void c() {
        manager.popBackStack();
    }

    /** popBackStackImmediate. */
    public boolean d() {
        return manager.popBackStackImmediate();
    }
}
