// Stand-in for the support library's FragmentManager: holds the activity and gives fragments
// to it as their views are needed.
package android.support.v4.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class FragmentManager {
    private final Activity activity;

    public FragmentManager(Activity activity) {
        this.activity = activity;
    }

    View getView(Fragment fragment, ViewGroup container) {
        return fragment.createView(activity, container);
    }
}
