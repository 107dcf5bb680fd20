/*
 * Fills the drawer for a host activity. On construction it refreshes the navigation header from
 * the stored driver. If the layout has a drawer pager, it also attaches a page adapter and links
 * the tab strip to that pager. updateNavHeader can be called again later to redraw the header
 * after the stored driver changes.
 */
package com.miretor.wingdriver.ui.base

import android.view.View
import android.widget.TextView
import com.miretor.wingdriver.utility.ActivityHelper
import com.miretor.wingdriver.utility.AppPreferences
import com.miretor.wingdriver.utility.AvatarLayout
import com.miretor.wingdriver.utility.DrawerPagerAdapter
import com.miretor.wingdriver.utility.FontTextView
import com.miretor.wingdriver.utility.ViewPagerView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.shipox.driver.R

class DrawerController(private val view: BaseActivity<*, *>, private val extraNav: NavigationView?) {

    init {
        updateNavHeader()
        val container = view.findViewById<ViewPagerView>(R.id.drawerViewPager)
        if (container != null) {
            container.adapter = DrawerPagerAdapter(view.supportFragmentManager, ActivityHelper.drawerPages(view))
            view.findViewById<TabLayout>(R.id.drawerTabLayout)?.setupWithViewPager(container)
        }
    }

    fun updateNavHeader() {
        // Returns without change when there is no extra navigation view, no header at index 0, or
        // no stored driver, so the header keeps its inflated content.
        if (extraNav == null) return
        val header = extraNav.getHeaderView(0) ?: return
        val driver = AppPreferences.getDriver() ?: return
        header.findViewById<AvatarLayout>(R.id.navAvatarLayout).loadAvatar(driver.photo, driver.login, true)
        header.findViewById<TextView>(R.id.navUsername).text = driver.phone
        val fullName = header.findViewById<FontTextView>(R.id.navFullName)
        // A blank first name hides the full-name line. Otherwise first and last name are joined by
        // one space, so Ann and Lee become Ann Lee.
        if (driver.firstName.isNullOrBlank()) {
            fullName.visibility = View.GONE
        } else {
            fullName.visibility = View.VISIBLE
            fullName.text = "" + driver.firstName + " " + driver.lastName
        }
    }
}
