// Stand-in for the support-library AppCompatActivity: a FragmentActivity (android.support.v4.a.j)
// whose toolbar becomes the framework action bar (use a NoActionBar theme, as on a device).
package android.support.v7.app;

import android.support.v4.a.j;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends j {

    private ActionBar supportActionBar;

    /** Makes the toolbar this activity's action bar (framework setActionBar). */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** getSupportActionBar. */
    public ActionBar h() {
        if (supportActionBar == null) {
            supportActionBar = new ActionBar(this);
        }
        return supportActionBar;
    }
}
