/*
 * Slides the attached view down by its own height when the user scrolls content down, and moves it
 * back when they scroll up. onStartNestedScroll accepts only vertical scrolls, and onNestedScroll
 * then checks which fragment is visible and leaves the view alone on four screens. isHidden
 * carries the state between scroll callbacks, so each direction change moves the view once instead
 * of on every scroll event. The child must be hosted in an AppCompatActivity, because its context
 * is cast to one.
 */
package com.miretor.wingdriver.utility

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.miretor.wingdriver.ui.order.returnorder.OrderReturnFragment
import com.miretor.wingdriver.ui.settings.SettingsNewFragment
import com.miretor.wingdriver.ui.transfer.TransferOrdersPagerFragment
import com.miretor.wingdriver.ui.user_profile.UserProfileFragment
import com.miretor.wingdriver.utility.extension.translateChildY

class BottomDashboardBehavior<V : View>(context: Context, attrs: AttributeSet) :
    CoordinatorLayout.Behavior<V>(context, attrs) {

    private var child: View? = null
    /**
     * This is true while the view sits translated off by its height, and it guards against
     * translating again in the same direction.
     */
    private var isHidden = false

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        this.child = child
        // The test is for equality, not a bit test, so only purely vertical scrolls are accepted,
        // and everything else never reaches onNestedScroll.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
        this.child = child
        // Throws ClassCastException if the child's context is not an AppCompatActivity.
        val activity = child.context as AppCompatActivity
        IntentUtils.findVisibleFragment(activity.supportFragmentManager).let {
            // On these screens the dashboard stays where it is
            if(it is UserProfileFragment || it is SettingsNewFragment
                || it is TransferOrdersPagerFragment || it is OrderReturnFragment) {
                return
            }
            // Slide the dashboard out when scrolling down, back in when scrolling up
            if (dyConsumed > 1 && !isHidden) {
                child.translateChildY(child, child.height.toFloat())
                isHidden = true
            } else if (dyConsumed < 0 && isHidden) {
                // The shown position is a 10dp offset converted to pixels, not zero translation.
                child.translateChildY(child, UiUtils.dpToPx(child.context, 10f).toFloat())
                isHidden = false
            }
        }
    }
}
