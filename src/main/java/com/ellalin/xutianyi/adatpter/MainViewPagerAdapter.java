/*
 * Builds each page of a fragment pager by reflection from a list of Fragment classes, one page per
 * class in list order.
 */
package com.ellalin.xutianyi.adatpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主页的页面：每页由 Fragment 的类创建
 */
public class MainViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Class> lsFragment;

    public MainViewPagerAdapter(FragmentManager fm, List<Class> lsFragment) {
        super(fm);
        this.lsFragment = lsFragment;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // Each class needs an accessible no-argument constructor; reflection failures are
            // rethrown unchecked as IllegalStateException.
            return (Fragment) lsFragment.get(position).newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int getCount() {
        return lsFragment.size();
    }
}
