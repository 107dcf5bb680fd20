/*
 * Main navigation drawer. When the view is ready it shows or hides menu items from the stored
 * marketplace settings, hides the POS and legacy items, wires the logout row, and writes a version
 * label for the current environment. A tapped item is handled by posting a NavItemClickTask on the
 * navigation view with a 250 ms delay. getMenu returns that menu, or null while the fragment has
 * no view.
 */
package com.miretor.wingdriver.ui.menu

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.miretor.wingdriver.ui.base.BaseActivity
import com.miretor.wingdriver.ui.base.BaseMvpFragment
import com.miretor.wingdriver.ui.base.presenter.common.RequestPresenter
import com.miretor.wingdriver.ui.main.MainView
import com.miretor.wingdriver.utility.AppPreferences
import com.google.android.material.navigation.NavigationView
import com.shipox.driver.R
import io.paperdb.BuildConfig

class MainNavFragment : BaseMvpFragment<MainView, RequestPresenter<MainView>>(), NavigationView.OnNavigationItemSelectedListener {


    override fun createPresenter(): RequestPresenter<MainView> = RequestPresenter()

    override fun getLayoutResId(): Int
        = R.layout.main_nav_fragment_layout

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        val nav = requireView().findViewById<NavigationView>(R.id.mainNav)
        nav.setNavigationItemSelectedListener(this)

        val orderTransfer = nav.menu.findItem(R.id.menu_transfer_orders)
        // Each of these three settings is non-null asserted, so a missing setting or menu item
        // throws here.
        orderTransfer!!.isVisible = AppPreferences.getMarketplaceSettings().orderTransfer!!

        // routing menu
        val routing = nav.menu.findItem(R.id.menu_routing)
        routing!!.isVisible = AppPreferences.getMarketplaceSettings().driverRoutingMenuVisibility!!

        // new orders
        val newOrders = nav.menu.findItem(R.id.menu_new_orders)
        newOrders!!.isVisible = AppPreferences.getMarketplaceSettings().newOrdersMenuVisibility!!

        // POS
        val posLogin = nav.menu.findItem(R.id.menu_login_pos)
        posLogin!!.isVisible = false

        // Show Legacy UI
        val legacy = nav.menu.findItem(R.id.menu_legacy)
        legacy!!.isVisible = false

        val logOut = requireView().findViewById<FrameLayout>(R.id.logout)
        logOut.setOnClickListener {
           onDialogClosed()
        }

        // The About item is hidden only for these two application ids.
        if (BuildConfig.APPLICATION_ID == "org.example.fleetapp" || BuildConfig.APPLICATION_ID == "org.example.courierapp") {
            val about = nav.menu.findItem(R.id.menu_about)
            about!!.isVisible = false
        }

        val versionName = "1.0"
        // Profiles 1, 2 and 3 pick the live, QA or staging label, each filled with version 1.0;
        // any other profile leaves the label empty.
        val version = when (AppPreferences.getAppProfileNumber()) {
            1 -> {
                String.format(getString(R.string.live_app_version, versionName))
            }
            2 -> {
                String.format(getString(R.string.qa_app_version, versionName))
            }
            3 -> {
                String.format(getString(R.string.staging_app_version, versionName))
            }
            else -> {
                ""
            }
        }

        val appVersionName = requireView().findViewById<TextView>(R.id.app_version_name)
        appVersionName.text = version
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val activity  = activity

        if (activity is BaseActivity<*, *>) {
            activity.getPublicService()
            // Tapping the item that is already checked returns false and runs nothing; otherwise
            // it returns true so the item is shown as selected.
            if (item.isChecked) return false
            else requireView().findViewById<NavigationView>(R.id.mainNav).postDelayed(NavItemClickTask(activity, item),  250)
            return true
        }
        // Returns false when the host activity is not a BaseActivity.
        return false
    }


    fun getMenu() = view?.findViewById<NavigationView>(R.id.mainNav)?.menu

}
