/*
 * Turns raw touches on a marker's info-window view into a delayed click. A down inside the view
 * highlights it, an up schedules a confirmation 150 ms later, and leaving the view or cancelling
 * clears the highlight. The confirmation fires onConfirmClick only if the press is still active,
 * so release and the runnable share the pressed flag and the click happens at most once per press.
 */
package com.miretor.wingdriver.ui.track_orders.map_util

import android.os.Handler
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.miretor.wingdriver.db.model.OrderItem
import com.google.android.gms.maps.model.Marker

abstract class MarkerTouchListener(private val view: View, private val colorDefault: Int,
                                   private val colorClicked: Int) : View.OnTouchListener {

    private var marker: Marker? = null
    private var orderItem: OrderItem? = null

    private var pressed = false
    private val handler = Handler()
    private val confirmClickRunnable = Runnable {
        if (release()) {
            onConfirmClick(view, orderItem, marker)
        }
    }

    /**
     * Returns whether a press was active; each press and release calls showInfoWindow again so the
     * map redraws the info window with its changed background.
     */
    private fun release(): Boolean {
        if (pressed) {
            pressed = false
            handler.removeCallbacks(this.confirmClickRunnable)
            view.setBackgroundColor(ContextCompat.getColor(view.context, colorDefault))
            marker?.showInfoWindow()
            return true
        }
        return false
    }

    private fun press() {
        if (!pressed) {
            pressed = true
            handler.removeCallbacks(this.confirmClickRunnable)
            view.setBackgroundColor(ContextCompat.getColor(view.context, colorClicked))
            marker?.showInfoWindow()
        }
    }

    protected abstract fun onConfirmClick(view: View, orderItem: OrderItem?, marker: Marker?)

    fun setMarker(marker: Marker) {
        this.marker = marker
    }

    fun setOrderItem(orderItem: OrderItem) {
        this.orderItem = orderItem
    }

    override fun onTouch(vv: View, event: MotionEvent): Boolean {
        if (0F <= event.x && event.x <= view.width.toFloat() && 0F <= event.y && event.y <= view.height.toFloat()) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> this.press()
                // The click does not fire yet: if a cancel or an out-of-bounds event arrives
                // within 150 ms, release clears pressed and the runnable then does nothing.
                MotionEvent.ACTION_UP -> handler.postDelayed(this.confirmClickRunnable, 150L)
                MotionEvent.ACTION_CANCEL -> release()
            }
        } else {
            // If the touch goes outside of the view's area
            // (like when moving finger out of the pressed button)
            // just release the press
            release()
        }
        // Consumes every event, including those outside the view.
        return true
    }

}
