/*
 * Draws a five-step rating scale on a canvas: a track line split at the current step, a filled dot
 * at that step and five small tick ovals underneath. setProgress stores the step, picks a colour
 * from red through green and asks for a redraw. onDraw then paints the track, the dot and the
 * ticks in that order, and all three read the shared progress, colour and paint.
 */
package com.miretor.wingdriver.utility.customer_feedback_view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import com.miretor.wingdriver.utility.UiUtils

class CustomerFeedbackView(context: Context) : View(context) {

    private var progress: Int = 0

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var progressColor = Color.RED

    private val fiftyDp by lazy {
        UiUtils.dpToPx(context, 50F).toFloat()
    }

    private val eightDp by lazy {
        UiUtils.dpToPx(context, 8F).toFloat()
    }

    private fun drawProgressDot(canvas: Canvas?) {
        paint.color = progressColor
        // Steps are 50dp apart and the dot is a 16dp circle whose left edge sits at progress*50dp,
        // so step 2 spans 100dp to 116dp.
        val start = progress * fiftyDp
        val end = progress * fiftyDp + (eightDp * 2)
        val rect = RectF(start, 0F, end, eightDp * 2)
        canvas?.drawOval(rect, paint)
    }

    private fun drawProgressBar(canvas: Canvas?) {
        paint.color = progressColor
        paint.strokeWidth = UiUtils.dpToPx(context, 4F).toFloat()
        // The coloured part runs from 6dp to the dot's centre (progress*50dp+8dp) and the grey
        // part from there to 210dp, both along y=8dp, the dot's vertical centre.
        canvas?.drawLine(UiUtils.dpToPx(context, 6F).toFloat(), eightDp, progress * fiftyDp + eightDp, eightDp, paint)
        paint.color = Color.parseColor("#cdced9")
        canvas?.drawLine(progress * fiftyDp + eightDp, eightDp, UiUtils.dpToPx(context, 210F).toFloat(), eightDp, paint)
    }

    private fun drawTicks(canvas: Canvas?) {

        val tickWidth = UiUtils.dpToPx(context, 6F).toFloat()

        // Ticks take whatever colour drawProgressDot left on the paint, so this must run after it;
        // tick 1, for example, spans 56dp to 60dp across and 20dp to 24dp down.
        for (i in 0..4) {
            // Only the inner ticks are shifted left; every tick extends 4dp to the right
            val startSpace = if (i == 0 || i == 4) 0F else UiUtils.dpToPx(context, 0F).toFloat()
            val endSpace = UiUtils.dpToPx(context, 4F).toFloat()

            val start = (i * fiftyDp) - (startSpace) + tickWidth
            val end = (i * fiftyDp) + (endSpace) + tickWidth

            val rect = RectF(start, UiUtils.dpToPx(context, 20F).toFloat(), end, UiUtils.dpToPx(context, 24F).toFloat())
            canvas?.drawOval(rect, paint)
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        drawProgressBar(canvas)
        drawProgressDot(canvas)
        drawTicks(canvas)
    }

    fun setProgress(progress: Int) {
        this.progress = progress

        progressColor = when (progress) {
            0 -> Color.RED
            1 -> Color.parseColor("#FF9800")
            2 -> Color.YELLOW
            3 -> Color.parseColor("#C6FF00")
            else -> Color.parseColor("#43A047")
        }

        // postInvalidate may be called from any thread, and the new step and colour appear on the
        // next onDraw.
        postInvalidate()
    }

}
