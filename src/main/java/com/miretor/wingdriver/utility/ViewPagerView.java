/*
 * A ViewPager whose paging can be switched off by its own flag, read from the android:enabled XML
 * attribute and changed by setEnabled. While the flag is off, swipes are neither intercepted nor
 * used to page, and setting an adapter keeps every page alive off screen.
 */
package com.miretor.wingdriver.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class ViewPagerView extends ViewPager {
    private boolean isEnabled;

    public ViewPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.enabled});
        // Defaults to enabled when the attribute is absent.
        isEnabled = a.getBoolean(0, true);
        a.recycle();
    }

    @Override
    public boolean isEnabled() {
        return this.isEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // An IllegalArgumentException from the pager's touch handling is logged, and the event
            // then counts as not intercepted.
            return isEnabled() && super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, touches are consumed without being passed on
        try {
            return !isEnabled() || super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (isInEditMode()) {
            return;
        }
        if (adapter != null) {
            // A limit equal to the page count keeps all pages created; e.g. five pages give a
            // limit of five, more than the four others any page has.
            setOffscreenPageLimit(adapter.getCount());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The view's own enabled state stays unchanged; only this flag governs touch handling.
        this.isEnabled = enabled;
        requestLayout();
    }
}
