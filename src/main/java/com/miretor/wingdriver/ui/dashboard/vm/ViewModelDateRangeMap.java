/*
 * Holds the same kind of ordinal-to-case table as DashboardDateRangeMap, but the numbering starts
 * at ONE_WEEK. ONE_DAY is never set here, so it stays 0.
 */
package com.miretor.wingdriver.ui.dashboard.vm;

import com.miretor.wingdriver.utility.DateRangeFilterView;

/**
 * Switch case indices for {@link DateRangeFilterView.DateRangeFilterType}.
 */
public final class ViewModelDateRangeMap {
    public static final int[] $SwitchMap$com$miretor$wingdriver$utility$DateRangeFilterView$DateRangeFilterType = new int[DateRangeFilterView.DateRangeFilterType.values().length];

    static {
        // The same constants get different numbers than in DashboardDateRangeMap. For example,
        // ONE_WEEK is 1 here and 2 there, so one table cannot stand in for the other.
        $SwitchMap$com$miretor$wingdriver$utility$DateRangeFilterView$DateRangeFilterType[DateRangeFilterView.DateRangeFilterType.ONE_WEEK.ordinal()] = 1;
        $SwitchMap$com$miretor$wingdriver$utility$DateRangeFilterView$DateRangeFilterType[DateRangeFilterView.DateRangeFilterType.ONE_MONTH.ordinal()] = 2;
        $SwitchMap$com$miretor$wingdriver$utility$DateRangeFilterView$DateRangeFilterType[DateRangeFilterView.DateRangeFilterType.ONE_Q.ordinal()] = 3;
        $SwitchMap$com$miretor$wingdriver$utility$DateRangeFilterView$DateRangeFilterType[DateRangeFilterView.DateRangeFilterType.ONE_YEAR.ordinal()] = 4;
    }
}
