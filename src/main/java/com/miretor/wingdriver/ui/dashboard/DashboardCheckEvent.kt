/*
 * EventBus event carrying the date range selected when the dashboard closed.
 */
package com.miretor.wingdriver.ui.dashboard

import com.miretor.wingdriver.utility.DateRangeFilterView.DateRangeFilterType

data class DashboardCheckEvent(val dateRangeFilterType: DateRangeFilterType)
