/*
 * Supplies fragments from a fixed list to a FragmentPagerAdapter, with an optional list of page
 * titles. The page count comes only from the fragment list.
 */
package com.ixtaro.newtennis.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MyFragmentAdapter<T extends Fragment> extends FragmentPagerAdapter {
    private ArrayList<T> list;
    private ArrayList<String> mTitle;

    public MyFragmentAdapter(FragmentManager fm, ArrayList<T> list) {
        super(fm);
        this.list = list;
    }

    public MyFragmentAdapter(FragmentManager fm, ArrayList<T> list, ArrayList<String> mTitle) {
        super(fm);
        this.list = list;
        this.mTitle = mTitle;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns "" when there are no titles or the position is past the end of the title list.
        // For example, with three titles, position 3 gives "".
        return (mTitle == null) ? "" : (mTitle.size() > position) ? mTitle.get(position) : "";
    }

    @Override
    public int getCount() {
        // The fragment list must not be null; the count is its size, and the length of the title
        // list does not affect it.
        return list.size();
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }
}
