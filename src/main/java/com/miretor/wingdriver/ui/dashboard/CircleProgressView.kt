package com.miretor.wingdriver.ui.dashboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.miretor.wingdriver.utility.UiUtils

/**
 * Round gauge of the dashboard (cpbSuccessRate, cpbPending): a ring filled by value/max in the
 * circle colour, the value with its end sign (or an amount with its currency) in the centre and a
 * description under it.
 */
class CircleProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val ring = RectF()
    private val stroke = UiUtils.dpToPx(context, 8f).toFloat()
    private var value = 0
    private var max = 100
    private var end = ""
    private var amount: String? = null
    private var currency: String? = null
    private var description: String? = null
    private var circleColor = Color.GRAY

    /**
     * The ring shows value out of max (a max of 0 or less shows an empty ring); the centre shows
     * the value followed by end, e.g. 80 and "%" give "80%".
     */
    fun setValue(value: Int, max: Int, end: String) {
        this.value = value
        this.max = max
        this.end = end
        invalidate()
    }

    fun setCircleColor(color: Int) {
        circleColor = color
        invalidate()
    }

    fun setDescription(description: String) {
        this.description = description
        invalidate()
    }

    /**
     * Shows the amount with its currency in the centre in place of the value.
     */
    fun setAmount(amount: String, currency: String) {
        this.amount = amount
        this.currency = currency
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = Math.min(width, height).toFloat()
        val left = (width - size) / 2 + stroke / 2
        val top = (height - size) / 2 + stroke / 2
        ring.set(left, top, left + size - stroke, top + size - stroke)

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stroke
        paint.color = Color.LTGRAY
        canvas.drawArc(ring, 0f, 360f, false, paint)
        paint.color = circleColor
        val sweep = if (max > 0) 360f * Math.min(value, max) / max else 0f
        canvas.drawArc(ring, -90f, sweep, false, paint)

        val centerX = width / 2f
        val centerY = height / 2f
        textPaint.color = circleColor
        textPaint.textSize = size / 6
        val text = if (amount != null) "$amount ${currency ?: ""}" else "$value$end"
        canvas.drawText(text, centerX, centerY, textPaint)
        description?.let {
            textPaint.color = Color.DKGRAY
            textPaint.textSize = size / 10
            canvas.drawText(it, centerX, centerY + size / 6, textPaint)
        }
    }
}
