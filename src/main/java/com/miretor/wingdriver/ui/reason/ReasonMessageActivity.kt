/*
 * Shows the guidance for one reason item in tabs, one per language page supplied by
 * ReasonMessagePagerAdapter. The item arrives as the "item" parcelable extra; its status sets the
 * toolbar title. The tab strip and the pager are tied together by both setupWithViewPager and a
 * TabViewPagerLinker.
 */
package com.miretor.wingdriver.ui.reason

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.miretor.wingdriver.data.OrderStatus
import com.miretor.wingdriver.db.model.ReasonMessageItem
import com.miretor.wingdriver.ui.BaseActivity2
import com.miretor.wingdriver.utility.TabViewPagerLinker
import com.google.android.material.tabs.TabLayout
import com.shipox.driver.R

class ReasonMessageActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.reason_message_view)

        setSupportActionBar(findViewById(R.id.screen_default_toolbar))

        val intent = intent
        // May be null if the extra is missing; the title and adapter steps below are then skipped.
        val item =
            intent.getParcelableExtra<ReasonMessageItem>("item")

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        item?.run {
            supportActionBar?.title = OrderStatus.getName(
                this@ReasonMessageActivity, status)
        }
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back_white_icon)

        // Turns off the navigation feature of BaseActivity2 for this screen.
        setNavigationEnabled(false)

        val mViewPager =
            findViewById<View>(R.id.reason_view_pager) as ViewPager
        // With no item, the adapter is null and the pager shows no pages.
        mViewPager.adapter = item?.run {
                ReasonMessagePagerAdapter(
                    this@ReasonMessageActivity, supportFragmentManager,
                    item
                )
        }
        val reasonTabLayout = findViewById<View>(R.id.reason_sliding_tab) as TabLayout
        reasonTabLayout.setupWithViewPager(mViewPager)
        // Links the tabs to the pager a second time, after setupWithViewPager.
        val reasonTabViewPagerLinker =
            TabViewPagerLinker(reasonTabLayout, mViewPager)
        reasonTabViewPagerLinker.link(true)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow closes the activity and does not set a result.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
