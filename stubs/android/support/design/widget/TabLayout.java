// Stand-in for the design library's TabLayout: a row of fixed tabs, one clickable TextView per
// page title of a ViewPager, with a bar under the current page's tab. Tapping a tab turns the pager.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabLayout extends LinearLayout {
    public static final int GRAVITY_FILL = 0;
    public static final int MODE_FIXED = 1;

    private final Paint indicator = new Paint();
    private int tabGravity = GRAVITY_FILL;
    private ViewPager pager;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setWillNotDraw(false);
    }

    // GRAVITY_FILL shares the width evenly between the tabs; otherwise each tab wraps its title.
    public void setTabGravity(int gravity) {
        tabGravity = gravity;
    }

    // Tabs are always fixed; there is no scrolling mode.
    public void setTabMode(int mode) {
    }

    /**
     * Tabs are made once here. The real TabLayout also follows later adapter changes and page
     * swipes.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        pager = viewPager;
        removeAllViews();
        FragmentPagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(v -> {
                pager.setCurrentItem(page);
                showSelected();
            });
            boolean fill = tabGravity == GRAVITY_FILL;
            addView(tab, new LayoutParams(fill ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, fill ? 1 : 0));
        }
        showSelected();
    }

    private void showSelected() {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == pager.getCurrentItem());
            tab.setAlpha(tab.isSelected() ? 1f : 0.6f);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = pager == null ? null : getChildAt(pager.getCurrentItem());
        if (tab instanceof TextView) {
            indicator.setColor(((TextView) tab).getCurrentTextColor());
            float height = 2 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicator);
        }
    }
}
