/*
 * Shows a compact dashboard strip with the driver's attempt progress and success rate, and opens
 * the full DashboardFragment sheet when tapped. initViews registers with EventBus, requests a
 * one-day report from DashboardViewModel, and binds each emitted report to the views. Later events
 * slide the strip down or back up, or reload the report for a chosen date range. The EventBus
 * subscription is dropped in onDestroy.
 */
package com.miretor.wingdriver.ui.dashboard

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.miretor.wingdriver.ui.base.CreatorViewModelFactory
import com.miretor.wingdriver.ui.base.mvvm.MvvmFragment
import com.miretor.wingdriver.ui.dashboard.vm.DashboardViewModel
import com.miretor.wingdriver.utility.DateRangeFilterView
import com.miretor.wingdriver.utility.UiUtils
import com.miretor.wingdriver.utility.ViewUtils
import com.miretor.wingdriver.utility.extension.translateChildY
import com.shipox.driver.R
import com.miretor.wingdriver.utility.DriverProgressBar
import android.widget.TextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BottomDashboardFragment(private val layoutId: Int = R.layout.bottom_dashboard_fragment) :
    MvvmFragment() {
    var dashboardFragment: DashboardFragment? = null
    /**
     * Views are looked up on every access, and requireView throws if the fragment has no view.
     */
    private val driverProgress: DriverProgressBar get() = requireView().findViewById(R.id.driverProgress)
    private val tvSuccessRate: TextView get() = requireView().findViewById(R.id.tvSuccessRate)
    /**
     * This lookup is nullable, so onCheckDashboard can tell whether the view still exists.
     */
    private val pbItemProgress: View? get() = view?.findViewById(R.id.pbItemProgress)

    override fun getLayoutId(): Int = layoutId

    override fun getViewModel(): DashboardViewModel = mViewModel

    /**
     * The view model is built on first use through the factory, which supplies rxUserService.
     */
    private val mViewModel by lazy {
        ViewModelProviders.of(this, CreatorViewModelFactory {
            DashboardViewModel(
                rxUserService
            )
        }).get(DashboardViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(layoutId, container, false)
    }

    override fun initViews() {
        EventBus.getDefault().register(this)
        mViewModel.loadFddsReport(DateRangeFilterView.DateRangeFilterType.ONE_DAY)
        mViewModel.fddsReport.observe(this, Observer {
            driverProgress.setProgress(it.deaAttempt)
            tvSuccessRate.text =
                String.format(context!!.getString(R.string.success_rate_percent), "${it.successRate}%")
            // onCheckDashboard hides the progress item before a reload, and it is shown again here
            // when data arrives.
            ViewUtils.setVisible(pbItemProgress, true)
        })
        view?.setOnClickListener {
            // On SDK M and below, each tap creates a new sheet instead of reusing the cached one.
            if (dashboardFragment == null || Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                dashboardFragment = DashboardFragment.create()
            }
            // showNow commits at once, so isAdded blocks a second tap from showing the sheet
            // twice.
            if (!dashboardFragment!!.isAdded) {
                dashboardFragment?.showNow(
                    activity!!.supportFragmentManager,
                    DashboardFragment.TAG
                )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChanceBottomsheetState(event: BottomDashboardEvent) {
        // A hidden sheet shifts the children down by 100 dp, converted to pixels, and a shown
        // sheet resets them to 0.
        val translationY = if (!event.isShow) UiUtils.dpToPx(
            context!!,
            100f
        ).toFloat() else 0f
        view?.let {
            it.translateChildY(view!!, translationY)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCheckDashboard(event: DashboardCheckEvent) {
        // With no view, the method returns early and skips the reload.
        pbItemProgress?.let {
            ViewUtils.setVisible(it, false)
        } ?: return
        mViewModel.loadFddsReport(event.dateRangeFilterType)
    }

    companion object
}
