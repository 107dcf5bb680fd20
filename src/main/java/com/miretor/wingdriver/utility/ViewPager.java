package com.miretor.wingdriver.utility;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager under the name some layouts use: a ViewPagerView.
 */
public class ViewPager extends ViewPagerView {
    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
