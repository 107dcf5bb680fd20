/*
 * Shows the user's profile as tabs over a ViewPager, under a toolbar whose up button closes the
 * screen. Activity results are passed to every fragment the support fragment manager holds, so the
 * tab fragments receive results that arrive at the activity. The layout, toolbar and action bar
 * are set first, then the pager gets a UserPagerAdapter, and the TabLayout is bound to it through
 * setupWithViewPager and a TabViewPagerLinker.
 */
package com.miretor.wingdriver.ui.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.miretor.wingdriver.ui.BaseActivity2;
import com.miretor.wingdriver.utility.TabViewPagerLinker;
import com.google.android.material.tabs.TabLayout;
import com.shipox.driver.R;

import java.util.List;

public class AccountDetailActivity extends BaseActivity2 {

    @SuppressLint("RestrictedApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null entries are skipped below, since the fragment list can hold them.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        for (Fragment f : fragments) {
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_tabs_view);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null; the action bar settings are skipped then.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(R.string.my_profile);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_icon);
        }

        // BaseActivity2 setting; false is passed here for this screen.
        setNavigationEnabled(false);

        //setup viewpager
        ViewPager viewPager = findViewById(R.id.completed_order_view_pager);
        viewPager.setAdapter(new UserPagerAdapter(this, getSupportFragmentManager()));

        TabLayout mTabLayout = findViewById(R.id.completed_order_sliding_tab);
        mTabLayout.setupWithViewPager(viewPager);

        new TabViewPagerLinker(mTabLayout, viewPager).link(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button arrives as android.R.id.home and simply finishes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
