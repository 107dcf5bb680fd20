/*
 * Runnable that performs the action for one navigation menu item on the given activity. It runs
 * after a delay, and the activity may have started finishing in between. When that happens it does
 * nothing; otherwise it maps the item id to an activity method or a static start call. Item ids
 * that are not listed are ignored.
 */
package com.miretor.wingdriver.ui.menu

import android.view.MenuItem
import com.miretor.wingdriver.ui.SimpleFragmentActivity
import com.miretor.wingdriver.ui.base.BaseActivity
import com.miretor.wingdriver.ui.batch.BatchOrderUpdateActivity
import com.miretor.wingdriver.ui.delivery.dto.ViewContentType
import com.miretor.wingdriver.ui.job.JobListActivity
import com.miretor.wingdriver.ui.track_orders.TrackOrdersActivity
import com.miretor.wingdriver.utility.IntentUtils
import com.shipox.driver.R

internal class NavItemClickTask (private val activity: BaseActivity<*, *>, private val item: MenuItem) : Runnable {

    override fun run() {
        if (!activity.isFinishing) {
            when (item.itemId) {
                R.id.menu_profile -> activity.openProfile()
                // The legacy item opens the support page through IntentUtils.
                R.id.menu_legacy -> {
                    IntentUtils.openSupportPage(activity)
                }
                R.id.menu_settings -> activity.openSettings()
                R.id.menu_feedback -> activity.openFeedback()
                R.id.menu_language -> activity.openLanguageSettings()
                // About, jobs, routing and batch update launch their screens through static
                // helpers; the other items call methods on the activity.
                R.id.menu_about -> SimpleFragmentActivity.start(activity, ViewContentType.ABOUT)
                R.id.menu_jobs -> JobListActivity.start(activity)
                R.id.menu_orders -> activity.openOrders()
                R.id.menu_transfer_orders -> activity.openTransferOrders()
                R.id.menu_routing -> {
                    TrackOrdersActivity.start(activity)
                }
                R.id.menu_completed -> activity.openCompletedOrders()
                R.id.menu_check_in -> activity.openCheckIn()
                R.id.menu_share -> IntentUtils.shareApp(activity)
                R.id.menu_call -> activity.openCallCenter()
                R.id.menu_login_pos -> activity.openLoginPos()
                R.id.menu_new_orders -> activity.openNewOrders()
                R.id.menu_order_return -> activity.openOrderReturn()
                R.id.menu_batch_update -> BatchOrderUpdateActivity.launch(activity)
             }
        }
    }
}
