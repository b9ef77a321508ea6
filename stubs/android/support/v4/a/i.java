// Stand-in for the support-library Fragment (android.support.v4.app.Fragment under its shrunk
// name), built on Android's own android.app.Fragment so the framework FragmentManager attaches it.
package android.support.v4.a;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * Each framework callback first runs the framework's own code and then the shrunk method; the
 * shrunk methods are empty here, so a subclass that overrides one and calls super (super.v(),
 * super.d(bundle), ...) ends without recursion.
 */
public class i extends Fragment {

    public i() {
    }

    // ---- framework callbacks handed on to the shrunk names ----

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        d(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        e(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        v();
    }

    @Override
    public void onPause() {
        super.onPause();
        w();
    }

    @Override
    public void onStop() {
        super.onStop();
        x();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        a(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return a(item);
    }

    // ---- shrunk lifecycle methods (subclasses override these) ----

    /** onCreateView. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onActivityCreated. */
    public void d(Bundle savedInstanceState) {
    }

    /** onSaveInstanceState. */
    public void e(Bundle outState) {
    }

    /** onResume. */
    public void v() {
    }

    /** onPause. */
    public void w() {
    }

    /** onStop. */
    public void x() {
    }

    /** onCreateOptionsMenu. */
    public void a(Menu menu, MenuInflater inflater) {
    }

    /** onOptionsItemSelected. */
    public boolean a(MenuItem item) {
        return false;
    }

    // ---- shrunk accessors ----

    /** setHasOptionsMenu. */
    public void d(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    /** The hosting activity. */
    public final j m() {
        return (j) getActivity();
    }

    /** The context (the hosting activity), or null when not attached. */
    public Context l() {
        return getContext();
    }

    /** getArguments. */
    public final Bundle j() {
        return getArguments();
    }

    /** setArguments. */
    public void g(Bundle args) {
        setArguments(args);
    }

    /** getResources. */
    public final Resources n() {
        return getResources();
    }

    /** The fragment manager this fragment belongs to, or null when not added. */
    public final n o() {
        android.app.FragmentManager manager = getFragmentManager();
        return manager == null ? null : new n(manager);
    }

    /** startActivity. */
    public void a(Intent intent) {
        startActivity(intent);
    }
}
