// Stand-in for the support library's FragmentPagerAdapter: the pages of a ViewPager, one
// fragment each, whose views its FragmentManager makes and keeps.
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    // The view of the page's fragment, made on first use.
    public View getPageView(ViewGroup container, int position) {
        return fragmentManager.getView(getItem(position), container);
    }
}
