/*
 * Draws an order's map marker by hand on a TextView canvas: onDraw picks a colour from the order's
 * status, then draws either a one-colour circle or a green circle with a yellow right half, then a
 * pointer line and the title. All steps share one Paint, so each step sets the colour it needs,
 * and the pointer takes whatever colour the background step left. Setting the order item or the
 * two-colour flag requests a redraw, and without an order item nothing custom is drawn.
 */
package com.miretor.wingdriver.ui.track_orders.map_util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.miretor.wingdriver.data.OrderStatus
import com.miretor.wingdriver.db.model.OrderItem
import com.miretor.wingdriver.utility.UiUtils
import com.shipox.driver.R

/**
 * Map marker: a 15dp-radius circle with a 2dp line below it and the order title centred in white.
 * Its size follows the same 15dp radius.
 */
class CircleMarkerView(context: Context, attrs: AttributeSet) : TextView(context, attrs) {
    private var radius = 0F
    private var paint = Paint()
    private var title: String = ""
    private var isSelectedOrder = false
    private var orderItem: OrderItem? = null
    private var color = R.color.index_default
    /**
     * When true, the status colour is ignored and the marker shows both green and yellow.
     */
    private var hasDeliveryAndPickupOrders = false

    private fun drawCircleBackground(canvas: Canvas) {
        radius = UiUtils.dpToPx(context, 15F).toFloat()
        paint.color = ContextCompat.getColor(context, color)
        paint.flags = Paint.ANTI_ALIAS_FLAG
        canvas.drawCircle(radius, radius, radius, paint)
    }

    private fun drawTwoColorMarker(canvas: Canvas) {
        radius = UiUtils.dpToPx(getContext(), 15F).toFloat()

        // draw a green background
        paint.color = ContextCompat.getColor(context, R.color.material_green_700)
        paint.flags = Paint.ANTI_ALIAS_FLAG
        canvas.drawCircle(radius, radius, radius, paint)

        // draw 180 degree arc
        paint.color = ContextCompat.getColor(context, R.color.material_yellow_700)
        // Sweeping 180 degrees clockwise from -90 (twelve o'clock) fills the right half and leaves
        // the left half green.
        canvas.drawArc(RectF(0F, 0F, radius * 2, radius * 2), -90F, 180F, true, paint)
    }

    private fun drawPointer(canvas: Canvas) {
        paint.strokeWidth = UiUtils.dpToPx(context, 2F).toFloat()
        // Runs from the circle's bottom (y = 2r) down one more radius to 3r, centred horizontally;
        // with r = 30px the line spans y 60 to 90.
        canvas.drawLine(radius, radius * 2, radius, radius * 3, paint)
    }

    private fun drawTitle(canvas: Canvas) {
        val bounds = Rect()
        paint.textSize = UiUtils.dpToPx(context, 17F).toFloat()
        // Bounds come from the first character only, so the title must hold at least one
        // character.
        paint.getTextBounds(title, 0, 1, bounds)
        paint.textAlign = Paint.Align.CENTER
        paint.color = Color.WHITE
        // The baseline sits half the glyph height below the circle centre; for example, a 24px
        // bounds height and r = 30 give y = 42.
        val yPos = bounds.height() / 2 + radius
        canvas.drawText(title, radius, yPos, paint)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (orderItem == null) {
            return
        }

        // Delivery statuses draw green and all others yellow; the choice only shows in one-colour
        // mode.
        color = if (OrderStatus.getDeliveryStatuses().contains(orderItem!!.status)) {
            R.color.material_green_700
        } else {
            R.color.material_yellow_700
        }

        if (!hasDeliveryAndPickupOrders) {
            drawCircleBackground(canvas)
        } else {
            drawTwoColorMarker(canvas)
        }

        drawPointer(canvas)
        drawTitle(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val r = UiUtils.dpToPx(context, 15F)
        // Forces an exact size whatever the parent's specs are: width 2r, and height 3r plus 7dp
        // below the pointer, which is 60 by 104 px at density 2.
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(2 * r, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(3 * r + UiUtils.dpToPx(context, 7F), View.MeasureSpec.EXACTLY)
        )
    }

    fun setHasDeliveryAndPickupOrders(hasDeliveryAndPickupOrders: Boolean) {
        this.hasDeliveryAndPickupOrders = hasDeliveryAndPickupOrders
        postInvalidate()
    }

    fun setIsSelectedOrder(isSelectedOrder: Boolean) {
        this.isSelectedOrder = isSelectedOrder
        postInvalidate()
    }

    fun setOrderItem(orderItem: OrderItem) {
        this.orderItem = orderItem
        postInvalidate()
    }

    fun setTitle(title: String) {
        this.title = title
    }
}
