// Stand-in for the support-library FragmentTransaction (shrunk name), handing each call on to
// Android's own android.app.FragmentTransaction; every builder call returns this transaction.
package android.support.v4.a;

import android.app.FragmentTransaction;

public class s {

    private final FragmentTransaction transaction;

    public s(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** add(containerId, fragment, tag). */
    public s a(int containerViewId, i fragment, String tag) {
        transaction.add(containerViewId, fragment, tag);
        return this;
    }

    /** add(containerId, fragment). */
    public s a(int containerViewId, i fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    /** replace(containerId, fragment, tag). */
    public s b(int containerViewId, i fragment, String tag) {
        transaction.replace(containerViewId, fragment, tag);
        return this;
    }

    /** addToBackStack(name). */
    public s a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /** commit. */
    public int b() {
        return transaction.commit();
    }

    /** detach. */
    public s b(i fragment) {
        transaction.detach(fragment);
        return this;
    }

    /** attach. */
    public s c(i fragment) {
        transaction.attach(fragment);
        return this;
    }
}
