/*
 * Supplies the three pages of the user profile screen: personal info at position 0, documents at 1
 * and vehicle data at 2. getPageTitle and getItem switch on the same positions, and getCount fixes
 * the range at 0 to 2. Each getItem call builds a new fragment and keeps it in the matching field.
 */
package com.miretor.wingdriver.ui.user;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.shipox.driver.R;

public class UserPagerAdapter extends FragmentPagerAdapter {
    /**
     * Used only to look up the page title strings.
     */
    private Context mContext;

    public UserPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    private PersonalInfoFragment personalFragment;
    private VehicleDataFragment vehicleFragment;
    private DocumentsFragment documentFiles;

    // Page title
    @Override
    public CharSequence getPageTitle(int position) {
        // Position 2, like any other value, falls to the vehicle title, which matches getItem's
        // case 2.
        switch (position) {
            case 0:
                return mContext.getString(R.string.my_personal);
            case 1:
                return mContext.getString(R.string.documents);
            default:
                return mContext.getString(R.string.vehicle);
        }
    }

    // Page fragment
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its manager has no fragment for the position
        // yet, so each field holds the latest instance created. Positions inside getCount never
        // reach the null branch.
        switch (position) {
            case 0:
                personalFragment = new PersonalInfoFragment();
                return personalFragment;
            case 2:
                vehicleFragment = new VehicleDataFragment();
                return vehicleFragment;
            case 1:
                documentFiles = new DocumentsFragment();
                return documentFiles;
            default:
                return null;
        }
    }

    // Page count
    @Override
    public int getCount() {
        return 3;
    }
}
