package com.miretor.wingdriver.utility;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the navigation drawer, one fragment each.
 */
public class DrawerPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> pages;

    public DrawerPagerAdapter(FragmentManager fragmentManager, List<Fragment> pages) {
        super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
