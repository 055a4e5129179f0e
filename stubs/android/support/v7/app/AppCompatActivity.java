// Stand-in for the support library's AppCompatActivity: a framework Activity that uses a Toolbar
// as its action bar and owns one FragmentManager for its fragments.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

/**
 * Extends Activity directly, not FragmentActivity like the real class.
 */
public class AppCompatActivity extends Activity {
    private FragmentManager fragmentManager;

    // Safe to call from a field initializer: the manager only keeps the activity until used.
    public FragmentManager getSupportFragmentManager() {
        if (fragmentManager == null) {
            fragmentManager = new FragmentManager(this);
        }
        return fragmentManager;
    }

    // The theme must have no window action bar, or the framework throws here.
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
