/*
 * Supplies the job ViewPager with four pages, each a JobListFragment, along with their tab titles.
 */
package com.miretor.wingdriver.ui.job

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.shipox.driver.R

class JobPagerAdapter(private val mContext: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return 4
    }

    override fun getPageTitle(position: Int): CharSequence {
        when (position) {
            0 -> return mContext.getString(R.string.tab_new)
            1 -> return mContext.getString(R.string.tab_job_pickup)
            2 -> return mContext.getString(R.string.tab_job_delivery)
            3 -> return mContext.getString(R.string.tab_close)
        }
        // Reached only for positions outside 0..3, which the count of 4 keeps the pager from
        // requesting.
        return mContext.getString(R.string.tab_requests)
    }

    override fun getItem(position: Int): Fragment {
        // Page numbers are shifted by one for the fragment: position 0 creates newInstance(1) and
        // position 3 creates newInstance(4).
        return JobListFragment.newInstance(position + 1)
    }
}
