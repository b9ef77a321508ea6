// Stand-in for the support-library ActionBarDrawerToggle: a drawer listener whose a() puts a
// drawer icon on the toolbar; tapping it opens the drawer at the start edge, or closes it.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final int openDescriptionRes;
    private final int closeDescriptionRes;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 int openDescriptionRes, int closeDescriptionRes) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.openDescriptionRes = openDescriptionRes;
        this.closeDescriptionRes = closeDescriptionRes;
    }

    /** syncState: shows the drawer icon on the toolbar and wires its tap. */
    public void a() {
        if (toolbar == null) {
            return;
        }
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });
        updateDescription(drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    private void updateDescription(boolean open) {
        if (toolbar == null) {
            return;
        }
        int res = open ? closeDescriptionRes : openDescriptionRes;
        if (res != 0) {
            toolbar.setNavigationContentDescription(activity.getString(res));
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        updateDescription(true);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        updateDescription(false);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
