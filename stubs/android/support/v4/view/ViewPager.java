// Stand-in for the support library's ViewPager: a FrameLayout that shows the current page's
// view and hides the others. Pages change by setCurrentItem (e.g. from a TabLayout), not by swipes.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    private FragmentPagerAdapter adapter;
    private View[] pages = new View[0];
    private int current;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Shows the first page at once.
    public void setAdapter(FragmentPagerAdapter adapter) {
        removeAllViews();
        this.adapter = adapter;
        pages = new View[adapter == null ? 0 : adapter.getCount()];
        current = 0;
        setCurrentItem(0);
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        // Ignores out-of-range items. The real ViewPager clamps them to the first or last page.
        if (item < 0 || item >= pages.length) {
            return;
        }
        if (pages[item] == null) {
            pages[item] = adapter.getPageView(this, item);
            addView(pages[item]);
        }
        for (View page : pages) {
            if (page != null) {
                page.setVisibility(page == pages[item] ? VISIBLE : GONE);
            }
        }
        current = item;
    }
}
