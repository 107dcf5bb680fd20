/*
 * Fetches a driver's dashboard figures from RxUserService and posts each result to an
 * EventLiveData field for observers. The date-range report turns a filter type into formatted
 * start and end strings. It keeps its own subscription, so a newer request disposes the older one.
 * Every subscription is passed to addDisposable, and every error goes to handleError.
 */
package com.miretor.wingdriver.ui.dashboard.vm

import com.miretor.wingdriver.data.FddsReport
import com.miretor.wingdriver.data.client.RxUserService
import com.miretor.wingdriver.ui.base.mvvm.BaseViewModel
import com.miretor.wingdriver.utility.AppPreferences
import com.miretor.wingdriver.utility.DateRangeFilterView.DateRangeFilterType
import com.miretor.wingdriver.utility.EventLiveData
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DashboardViewModel(private val rxUserService: RxUserService) : BaseViewModel() {
    /**
     * Kept apart from the other subscriptions so a repeat call can cancel just this request.
     */
    private var fddsDisposable: Disposable? = null
    val fddsReport = EventLiveData<FddsReport>()
    val overAllSuccessRate = EventLiveData<Int>()
    val totalShipmentDelivered = EventLiveData<Int>()
    val feedbackScore = EventLiveData<Int>()

    /**
     * Minute precision only, so both range ends are sent without seconds.
     */
    private val dateTimeFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH)
    }

    /**
     * Lets a subscribe chain end in .addDisposable(); JvmName keeps its JVM name apart from the
     * addDisposable(Disposable) it forwards to.
     */
    @JvmName("addToDisposables") private fun Disposable.addDisposable() = addDisposable(this)

    fun loadFddsReport(dateFiltertype: DateRangeFilterType) {
        // Both ends start from now: the start is 00:00 today and the end is 23:59 today.
        val startDate = Calendar.getInstance(Locale.ENGLISH).apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
        }
        val endDate = Calendar.getInstance(Locale.ENGLISH).apply {
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
        }
        // Only the start moves back; for example, ONE_Q gives the same day three months earlier at
        // 00:00, and any other type leaves the range as today alone.
        when (dateFiltertype) {
            DateRangeFilterType.ONE_WEEK -> startDate.add(Calendar.WEEK_OF_MONTH, -1)
            DateRangeFilterType.ONE_MONTH -> startDate.add(Calendar.MONTH, -1)
            DateRangeFilterType.ONE_Q -> startDate.add(Calendar.MONTH, -3)
            DateRangeFilterType.ONE_YEAR -> startDate.add(Calendar.YEAR, -1)
            else -> {
            }
        }
        val start = dateTimeFormat.format(startDate.time)
        val end = dateTimeFormat.format(endDate.time)
        // Cancel any report request that is still running
        fddsDisposable?.dispose()
        fddsDisposable = rxUserService.getDriverFddReport(start, end).subscribe(
            {
                // A null body posts nothing.
                it?.run { fddsReport.postValue(this) }
            },
            ::handleError
        )
        // Non-null here because it was assigned on the line above.
        fddsDisposable!!.addDisposable()
    }

    fun loadOverallReport() {
        rxUserService.getDriverOverallReport().subscribe(
            {
                overAllSuccessRate.postValue(it["successRate"])
                totalShipmentDelivered.postValue(it["totalShipment"])
            },
            ::handleError
        ).addDisposable()
    }

    fun loadScoreReport() {
        rxUserService.getDriverScoreReport(AppPreferences.getDriver().driverId)
            .subscribe(
                {
                    feedbackScore.postValue(it)
                },
                ::handleError
            )
            .addDisposable()
    }

}
