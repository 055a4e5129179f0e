/*
 * Supplies a ViewPager with fragments taken from a list and with tab titles from a fixed array of
 * five category names. The page count is fixed at COUNT, not taken from the list.
 */
package com.chen.org.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.chen.org.trip.R;

import java.util.List;

/**
 * 创建多个fragment 的适配器.
 */

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * getItem indexes fragments with positions 0 to COUNT-1, so only an instance built with the
     * list constructor, holding at least five fragments, can serve every page.
     */
    public final int COUNT = 5;
    private List<Fragment> fragments;
    private Context context;

    /**
     * This array is not read by any method.
     */
    private int[] imageResId = {
            R.drawable.ic_user_black,
            R.drawable.ic_user_black,
            R.drawable.ic_user_black,
            R.drawable.ic_user_black,
            R.drawable.ic_user_black
    };

    /**
     * Indexed by page position, so the order must match the fragment list: 0 is all, then business
     * trip, family visit, travel and other.
     */
    private String[] titles = {"全部","出差","探亲","旅游","其他"};

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public MyFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments ) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Valid for positions 0–4 only, which getCount guarantees.
        return titles[position];
    }
}
