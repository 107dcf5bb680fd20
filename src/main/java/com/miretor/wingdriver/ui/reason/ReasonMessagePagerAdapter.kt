/*
 * Supplies a three-tab pager for one ReasonMessageItem: tab 0 holds an English fragment, tab 1 an
 * Urdu one and tab 2 a Hindi one, all built by newInstance from the same item. getPageTitle labels
 * tab 0 by the stored locale. getItem creates each fragment on first request and returns that same
 * instance afterward.
 */
package com.miretor.wingdriver.ui.reason

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.miretor.wingdriver.db.model.ReasonMessageItem
import com.miretor.wingdriver.utility.AppPreferences
import com.shipox.driver.R

class ReasonMessagePagerAdapter(
    private val mContext: Context,
    fm: FragmentManager,
    private val reasonMessageItem: ReasonMessageItem
) : FragmentPagerAdapter(fm) {

    private var englishFragment: ReasonMessageEnglishFragment? = null
    private var urduFragment: ReasonMessageUrduFragment? = null
    private var hindiFragment: ReasonMessageHindiFragment? = null
    /**
     * Must stay in step with the cases in getPageTitle and getItem; any position outside 0..2
     * falls through to the English defaults.
     */
    private val PAGE_COUNT = 3

    override fun getCount(): Int {
        return PAGE_COUNT
    }

    override fun getPageTitle(position: Int): CharSequence {
        when (position) {
            // When AppPreferences reports locale "ar", the first tab gets the Arabic title instead
            // of English, although getItem still puts the English fragment there.
            0 -> if (AppPreferences.getLocale().equals("ar")) return mContext.getString(R.string.arabic) else return mContext.getString(
                R.string.english
            )
            1 -> return mContext.getString(R.string.reason_urdu_tab)
            2 -> return mContext.getString(R.string.reason_hind_tab)
        }
        if (AppPreferences.getLocale().equals("ar")) return mContext.getString(R.string.arabic) else return mContext.getString(
            R.string.english
        )
    }

    override fun getItem(position: Int): Fragment {
        when (position) {
            0 -> {
                // Each fragment is built lazily and cached in its field, so later calls for the
                // same position return that one instance.
                if (englishFragment == null)
                    englishFragment = ReasonMessageEnglishFragment.newInstance(reasonMessageItem)
                return englishFragment!!

            }
            1 -> {
                if (urduFragment == null)
                    urduFragment = ReasonMessageUrduFragment.newInstance(reasonMessageItem)
                return urduFragment!!

            }
            2 -> {
                if (hindiFragment == null)
                    hindiFragment = ReasonMessageHindiFragment.newInstance(reasonMessageItem)
                return hindiFragment!!

            }
        }
        // Reached only for a position outside 0..2; it builds a fresh English fragment each time
        // without caching it.
        return ReasonMessageEnglishFragment.newInstance(reasonMessageItem)
    }

}
