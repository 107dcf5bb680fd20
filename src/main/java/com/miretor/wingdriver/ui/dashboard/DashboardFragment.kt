/*
 * Shows a driver's performance dashboard inside a bottom-sheet dialog. initViews registers
 * LiveData observers on DashboardViewModel, attaches the date-range listener and then asks the
 * view model to load the FDDS, overall and score reports. Choosing a new range reloads only the
 * FDDS report, showing a progress overlay until the next report arrives. The lifecycle overrides
 * style the sheet, the window and the activity status bar. On dismiss the fragment restores the
 * status bar and posts DashboardCheckEvent with the last chosen range. Every view getter goes
 * through requireView, so they work only while the fragment's view exists.
 */
package com.miretor.wingdriver.ui.dashboard

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.miretor.wingdriver.data.FddsReport
import com.miretor.wingdriver.ui.base.CreatorViewModelFactory
import com.miretor.wingdriver.ui.base.mvvm.MvvmFragment
import com.miretor.wingdriver.ui.dashboard.vm.DashboardViewModel
import com.miretor.wingdriver.utility.AppPreferences
import com.miretor.wingdriver.utility.AvatarLayout
import com.miretor.wingdriver.utility.DateRangeFilterView
import com.miretor.wingdriver.utility.DateRangeFilterView.DateRangeFilterType
import com.miretor.wingdriver.utility.DateUtils
import com.miretor.wingdriver.utility.UiUtils
import com.miretor.wingdriver.utility.extension.countTo
import com.miretor.wingdriver.utility.setHidden
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.shipox.driver.R
import com.miretor.wingdriver.utility.DriverProgressBar
import com.miretor.wingdriver.utility.customer_feedback_view.CustomerFeedbackLayout
import android.widget.TextView
import org.greenrobot.eventbus.EventBus

class DashboardFragment(@LayoutRes private val layoutId: Int = R.layout.dashboard_fragment)
    : MvvmFragment() {

    /**
     * Created on first use through CreatorViewModelFactory, which builds it with rxUserService.
     * ViewModelProviders keeps the instance scoped to this fragment, so it survives configuration
     * changes.
     */
    private val mViewModel: DashboardViewModel by lazy {
        ViewModelProviders.of(this, CreatorViewModelFactory {
            DashboardViewModel(rxUserService)
        }).get(DashboardViewModel::class.java)
    }

    /**
     * Set from the stored driver in initViews. While it is null, the pending COD circle shows
     * "AED" instead.
     */
    private var currency: String? = null

    /**
     * Last chosen range. It is sent with every FDDS load and in the dismiss event, and it starts
     * as ONE_DAY.
     */
    private var dateFilterType = DateRangeFilterType.ONE_DAY

    /**
     * None of these getters cache their view, so each access runs findViewById again. requireView
     * throws IllegalStateException if a getter is used before the view is created or after it is
     * destroyed.
     */
    private val driverProgress: DriverProgressBar get() = requireView().findViewById(R.id.driverProgress)
    private val tvActiveHours: TextView get() = requireView().findViewById(R.id.tvActiveHours)
    private val cpbSuccessRate: CircleProgressView get() = requireView().findViewById(R.id.cpbSuccessRate)
    private val cpbPending: CircleProgressView get() = requireView().findViewById(R.id.cpbPending)
    private val tvAll: TextView get() = requireView().findViewById(R.id.tvAll)
    private val tvAttempts: TextView get() = requireView().findViewById(R.id.tvAttempts)
    private val tvFail: TextView get() = requireView().findViewById(R.id.tvFail)
    private val tvDelivered: TextView get() = requireView().findViewById(R.id.tvDelivered)
    private val tvPending: TextView get() = requireView().findViewById(R.id.tvPending)
    private val flItemProgress: View get() = requireView().findViewById(R.id.flItemProgress)
    private val tvOverallSuccess: TextView get() = requireView().findViewById(R.id.tvOverallSuccess)
    private val tvTotalShipmentCount: TextView get() = requireView().findViewById(R.id.tvTotalShipmentCount)
    private val customerFeedBackLayout: CustomerFeedbackLayout get() = requireView().findViewById(R.id.customerFeedBackLayout)
    private val dataRange: DateRangeFilterView get() = requireView().findViewById(R.id.dataRange)
    private val tvTotalDateType: TextView get() = requireView().findViewById(R.id.tvTotalDateType)
    private val ivClose: View get() = requireView().findViewById(R.id.ivClose)
    private val tvUserName: TextView get() = requireView().findViewById(R.id.tvUserName)

    companion object DashboardFragmentFactory {
        @JvmField
        val TAG: String = DashboardFragment::class.java.simpleName

        // Builds the fragment with the default dashboard layout.
        fun create(): DashboardFragment {
            return DashboardFragment()
        }
    }

    private fun initDriverProgress() {
        // This lambda copies one report into the progress bar, the two circles and the count
        // labels. It runs once on defaults and then again for each report the view model emits.
        val setDiverData = { it: FddsReport ->
            driverProgress.setProgress(it.deaAttempt)
            tvActiveHours.text = getString(R.string.active_hours) + " " +
                    DateUtils.formatHours(context, it.hours)

            cpbSuccessRate.apply {
                // The success rate is drawn as a percentage, so the circle's maximum is fixed at
                // 100.
                setValue(it.successRate, max = 100, end = "%")
                setCircleColor(ContextCompat.getColor(context!!, R.color.material_green_600))
                setDescription(context.getString(R.string.success_rate))
            }
            cpbPending.apply {
                // The circle's scale grows with the amount. For example, 500 gives a max of 1000,
                // 5000 gives 10000 and 20000 gives 1000000.
                setValue(it.pendingCOD, max = when {
                    it.pendingCOD < 999 -> 1000
                    it.pendingCOD < 9999 -> 10000
                    else -> 1000000
                }, end = "")
                setCircleColor(ContextCompat.getColor(context!!, R.color.material_orange_500))
                // The qualified name reads the fragment's currency field rather than a member of
                // the circle view inside apply.
                setAmount(it.pendingCOD.toString(), this@DashboardFragment.currency ?: "AED")
                setDescription(context.getString(R.string.pending_cod))
            }
            tvAll.text = it.deaTotal.toString()
            tvAttempts.text = it.deaAttempt.toString()
            tvFail.text = it.deaFails.toString()
            tvDelivered.text = it.deaDelivered.toString()
            tvPending.text = it.deaPending.toString()
        }

        getViewModel().fddsReport.observe(this, Observer { report ->
            setDiverData(report)
            // This hides the overlay that setupDateRangeFilter shows when a reload starts.
            flItemProgress.setHidden(true)
        })
        // Default report values fill the widgets before the first network result arrives.
        setDiverData(FddsReport())
    }

    private fun observeTotals() {
        getViewModel().apply {
            // Each new value animates the label from its current number to the new one over 500
            // ms.
            overAllSuccessRate.observe(this@DashboardFragment, Observer {
                tvOverallSuccess.countTo(it, sign = "%", duration = 500L)
            })
            totalShipmentDelivered.observe(this@DashboardFragment, Observer {
                tvTotalShipmentCount.countTo(it, duration = 500L)
            })
        }
    }

    private fun observeFeedback() {
        getViewModel().apply {
            feedbackScore.observe(this@DashboardFragment, Observer {
                // The score is shifted down by one, and zero is kept as zero. For example, a score
                // of 5 gives 4, while both 1 and 0 give 0.
                customerFeedBackLayout.setFeedbackProgress(if (it != 0) it - 1 else 0)
            })
        }
    }

    private fun setupDateRangeFilter() {
        dataRange.setDateRangeChangeListener(object : DateRangeFilterView.RangeFilterListener {
            override fun onDateRangeChanged(rangeType: DateRangeFilterType) {
                when (rangeType) {
                    DateRangeFilterType.ONE_DAY -> tvTotalDateType.text = getString(R.string.totals_today)
                    DateRangeFilterType.ONE_WEEK -> tvTotalDateType.text = getString(R.string.totals_week)
                    DateRangeFilterType.ONE_MONTH -> tvTotalDateType.text = getString(R.string.totals_month)
                    DateRangeFilterType.ONE_Q -> tvTotalDateType.text = getString(R.string.totals_q)
                    DateRangeFilterType.ONE_YEAR -> tvTotalDateType.text = getString(R.string.totals_year)
                }
                // The range is stored before the reload so that the dismiss event reports the same
                // range that was loaded.
                dateFilterType = rangeType
                getViewModel().loadFddsReport(dateFilterType)
                // The overlay stays visible until fddsReport emits and the observer in
                // initDriverProgress hides it.
                flItemProgress.setHidden(false)
            }

        })
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun getViewModel(): DashboardViewModel {
        return mViewModel
    }

    override fun initViews() {
        // Observers and the listener are set up first, and the three loads at the end then fill
        // them.
        observeTotals()
        setupDateRangeFilter()
        initDriverProgress()
        observeFeedback()
        ivClose.setOnClickListener {
            this.dismiss()
        }
        // If no driver is stored, the name and avatar are left as they are and currency stays
        // null.
        AppPreferences.getDriver()?.apply {
            val name = "$firstName $lastName"
            tvUserName.text = name
            (view?.findViewById<View>(R.id.ivAvatar) as AvatarLayout).loadAvatar(photo, login, true)
            // Inside apply, currency means the driver's property, so the qualified receiver is
            // needed to assign the fragment's field.
            this@DashboardFragment.currency = currency
        }
        getViewModel().apply {
            loadFddsReport(dateFilterType)
            loadOverallReport()
            loadScoreReport()
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog = dialog
        dialog?.apply {
            // The bottom sheet container is stretched to full height so that the content can fill
            // the sheet.
            val bottomSheet = findViewById<View>(R.id.design_bottom_sheet)
            val layoutParams = bottomSheet.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        val contentView = view
        // post defers the work until after layout, because measuredHeight is zero before the first
        // layout pass.
        contentView?.post {

            val parent = contentView.parent as View
            // BottomSheetDialog places the sheet in a CoordinatorLayout. The check guards the
            // casts to CoordinatorLayout.LayoutParams and BottomSheetBehavior.
            if (parent.layoutParams is CoordinatorLayout.LayoutParams) {
                val params = parent.layoutParams as CoordinatorLayout.LayoutParams
                // Setting the peek height to the content's measured height makes the sheet open at
                // its full content height instead of a partial peek.
                val behavior = params.behavior
                (behavior as BottomSheetBehavior<*>).peekHeight = contentView.measuredHeight
                (dialog?.findViewById<View>(R.id.design_bottom_sheet)?.parent as View).setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog uses the fragment's theme. context!! throws if the fragment is not attached.
        val sheetDialog = BottomSheetDialog(context!!, theme)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = sheetDialog.window
            // On API 21+ the window may draw the system bar backgrounds, nothing is dimmed behind
            // it, and its own background is transparent.
            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window?.setDimAmount(0f)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return sheetDialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This undoes the dashboard status bar color set in onStart and returns to the app's
            // primary dark color.
            activity?.window?.statusBarColor = UiUtils.getPrimaryDarkColor(context!!)
        }

        // Listeners receive the last selected range once the sheet closes.
        EventBus.getDefault().post(DashboardCheckEvent(dateRangeFilterType = dateFilterType))
    }

    override fun onStart() {
        super.onStart()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Clearing all system UI visibility flags resets the status bar icon style on API 23+
            // while the sheet is shown.
            dialog?.window?.decorView?.systemUiVisibility = 0
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity?.window?.statusBarColor = ContextCompat.getColor(context!!, R.color.dashboard_status_bar)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
