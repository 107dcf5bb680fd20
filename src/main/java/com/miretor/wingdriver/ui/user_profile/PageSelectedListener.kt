/*
 * Adapts a position callback to ViewPager.OnPageChangeListener. Only page selections are
 * forwarded; scroll and scroll-state events are dropped. UserProfileFragment uses it to retint its
 * tab icons.
 */
package com.miretor.wingdriver.ui.user_profile

import androidx.viewpager.widget.ViewPager

internal class PageSelectedListener(private val listener: (position: Int) -> Unit) :
    ViewPager.OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        listener.invoke(position)
    }

}
