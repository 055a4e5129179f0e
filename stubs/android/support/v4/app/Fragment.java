// Stand-in for the support library's Fragment: a piece of a screen whose view is made once, by
// onCreateView, when its FragmentManager first needs it.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment implements View.OnCreateContextMenuListener {
    private Activity activity;
    private View view;

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }

    public final Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public final Resources getResources() {
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity");
        }
        return activity.getResources();
    }

    // Attaches to the activity and makes the view on the first call; later calls give that view.
    View createView(Activity activity, ViewGroup container) {
        if (this.activity == null) {
            this.activity = activity;
            // Always passes a null state. The real Fragment passes the saved state when it is
            // recreated.
            onCreate(null);
            view = onCreateView(LayoutInflater.from(activity), container, null);
        }
        return view;
    }
}
