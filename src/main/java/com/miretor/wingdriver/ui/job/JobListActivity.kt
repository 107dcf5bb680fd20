/*
 * Shows a screen of four job tabs. onCreate installs the toolbar with a back arrow, builds a
 * JobPagerAdapter on the activity's fragment manager and links the TabLayout to the ViewPager, so
 * tab titles come from the adapter's getPageTitle. A tap on the toolbar's home arrow goes to
 * onBackPressed, so it leaves the screen the same way as the system back key.
 */
package com.miretor.wingdriver.ui.job

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.miretor.wingdriver.ui.BaseActivity2
import com.shipox.driver.R

class JobListActivity : BaseActivity2(){

    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, JobListActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.job_list_activity)
        setSupportActionBar(this.findViewById(R.id.screen_default_toolbar))
        // The safe call skips this toolbar setup when no action bar is set.
        supportActionBar?.run {
            setTitle(R.string.jobs)
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_back_icon)
        }

        setNavigationEnabled(false)
        val pager = findViewById<ViewPager>(R.id.fragment_home_view_pager)
        pager.adapter = JobPagerAdapter(this, supportFragmentManager)
        findViewById<TabLayout>(R.id.fragment_home_pager_sliding_tab).setupWithViewPager(pager)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
