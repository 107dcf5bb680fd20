/*
 * Event object holding one flag, isShow, for bottom dashboard visibility.
 */
package com.miretor.wingdriver.ui.dashboard

data class BottomDashboardEvent(
    val isShow: Boolean
)
