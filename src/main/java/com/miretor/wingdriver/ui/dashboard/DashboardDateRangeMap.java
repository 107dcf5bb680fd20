/*
 * Holds a static table that turns each DateRangeFilterType constant into a small case number,
 * indexed by the constant's ordinal, so that code can branch on those numbers.
 */
package com.miretor.wingdriver.ui.dashboard;

import com.miretor.wingdriver.utility.DateRangeFilterView;

/**
 * Switch case indices for {@link DateRangeFilterView.DateRangeFilterType}.
 */
public final class DashboardDateRangeMap {
    /**
     * The array has one slot per enum constant. Any constant that the static block does not set
     * keeps the default 0, which matches no case.
     */
    public static final int[] $SwitchMap$com$miretor$wingdriver$utility$DateRangeFilterView$DateRangeFilterType = new int[DateRangeFilterView.DateRangeFilterType.values().length];

    static {
        // ONE_DAY through ONE_YEAR get 1 to 5 in the order of these lines. The numbers come from
        // this order, not from the ordinals themselves.
        $SwitchMap$com$miretor$wingdriver$utility$DateRangeFilterView$DateRangeFilterType[DateRangeFilterView.DateRangeFilterType.ONE_DAY.ordinal()] = 1;
        $SwitchMap$com$miretor$wingdriver$utility$DateRangeFilterView$DateRangeFilterType[DateRangeFilterView.DateRangeFilterType.ONE_WEEK.ordinal()] = 2;
        $SwitchMap$com$miretor$wingdriver$utility$DateRangeFilterView$DateRangeFilterType[DateRangeFilterView.DateRangeFilterType.ONE_MONTH.ordinal()] = 3;
        $SwitchMap$com$miretor$wingdriver$utility$DateRangeFilterView$DateRangeFilterType[DateRangeFilterView.DateRangeFilterType.ONE_Q.ordinal()] = 4;
        $SwitchMap$com$miretor$wingdriver$utility$DateRangeFilterView$DateRangeFilterType[DateRangeFilterView.DateRangeFilterType.ONE_YEAR.ordinal()] = 5;
    }
}
