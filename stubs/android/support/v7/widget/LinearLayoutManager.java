// Stand-in for the support library's LinearLayoutManager: marks a RecyclerView as a vertical
// list, which is the only layout the stand-in RecyclerView has.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
