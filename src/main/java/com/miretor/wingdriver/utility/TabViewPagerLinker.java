package com.miretor.wingdriver.utility;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Keeps a TabLayout and a ViewPager on the same page in both directions: a selected tab turns
 * the pager, a swiped page selects the tab.
 */
public class TabViewPagerLinker {
    private final TabLayout tabLayout;
    private final ViewPager viewPager;

    public TabViewPagerLinker(TabLayout tabLayout, ViewPager viewPager) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    /**
     * smoothScroll animates the page change when a tab is selected.
     */
    public void link(final boolean smoothScroll) {
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), smoothScroll);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
