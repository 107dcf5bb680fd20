/*
 * Draws a horizontal progress bar as a custom View: a rounded red-to-green gradient track, a gray
 * overlay on the part past the current progress, an icon picked by progress band, and a percent
 * label. setProgress turns a value out of 100 into a 0..1 fraction and animates it over 800 ms.
 * Each animation frame stores the new fraction and posts an invalidate, so onDraw repaints every
 * layer from that one shared value. All draw steps reuse one Paint and run in a fixed order, so
 * each step depends on paint state left by the step before it.
 */
package com.miretor.wingdriver.utility

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.shipox.driver.R
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

/**
 * Custom Driver Progress View.
 */
class DriverProgressBar @JvmOverloads constructor(context: Context, attr: AttributeSet) : View(context, attr) {

    /**
     * Shared by every draw step. Each step sets the color and shader it needs, but only
     * drawGradientTrack sets strokeWidth (20dp), and drawRemainingTrack relies on that value still
     * being set.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Fraction of the bar that is filled, set as value / 100. Nothing clamps it, so input outside
     * 0..100 gives a fraction outside 0..1.
     */
    private var progress = 0f
    private var attempt = 0
    private var total = 0
    /**
     * Pixel sizes cached once: 20dp is the bar height and cap diameter, and 10dp is the cap
     * radius.
     */
    private var dp20 = 0
    private var dp10 = 0

    init {
        dp20 = UiUtils.dpToPx(context, 20f)
        dp10 = UiUtils.dpToPx(context, 10f)
    }

    /**
     * The left cap is a filled half circle from 90° sweeping 180° inside a 20dp box spanning y
     * 2dp..22dp. The body is a 20dp-thick line at y 12dp, running from 10dp to width-10dp so its
     * ends meet the centers of the caps. The gradient runs across the full width, and because a
     * shader is set, the red color only supplies its alpha.
     */
    private fun drawGradientTrack(canvas: Canvas?) {
        paint.color = Color.RED
        paint.shader = LinearGradient(0f, UiUtils.dpToPx(context, 2f).toFloat(), width.toFloat(), UiUtils.dpToPx(context, 2f).toFloat(), intArrayOf(Color.parseColor("#A52626"), Color.parseColor("#F48236"), Color.parseColor("#FFEB3B"), Color.parseColor("#9DA043"), Color.parseColor("#43A047")), null, Shader.TileMode.MIRROR)
        val f = RectF(0f, UiUtils.dpToPx(context, 2f).toFloat(), UiUtils.dpToPx(context, 20f).toFloat(), UiUtils.dpToPx(context, 22f).toFloat())
        canvas?.drawArc(f, 90f, 180f, true, paint)
        paint.strokeWidth = UiUtils.dpToPx(context, 20f).toFloat()
        canvas?.drawLine(UiUtils.dpToPx(context, 10f).toFloat(), UiUtils.dpToPx(context, 12f).toFloat(), width.toFloat() - dp10, UiUtils.dpToPx(context, 12f).toFloat(), paint)
    }

    /**
     * Places the 24dp icon at progress*(width-20dp)-2dp and clamps it to 0..width-24dp. Example at
     * density 1 with width 300: progress 0.5 gives 138, and progress 1.0 gives 278, which is
     * clamped to 276 so the icon stays inside the view.
     */
    private fun drawIndicator(canvas: Canvas?) {
        var f = (progress * (width.toFloat() - dp20)) - UiUtils.dpToPx(context, 2f)
        if (f > width.toFloat() - UiUtils.dpToPx(context, 24f)) f = width.toFloat() - UiUtils.dpToPx(context, 24f) else if (f < 0) f = 0f

        // Bands are below 0.1, 0.25, 0.5 and 0.75, then everything else. For example, 0.3 picks
        // vector_norm. The drawable is rasterized again on every frame.
        val bitmap = when {
            progress < 0.1f -> loadBitmap(R.drawable.vector_worst)
            progress < 0.25 -> loadBitmap(R.drawable.vector_very_bad)
            progress < 0.5 -> loadBitmap(R.drawable.vector_norm)
            progress < 0.75 -> loadBitmap(R.drawable.vector_very_good)
            else -> loadBitmap(R.drawable.vector_wonderful)
        }
        if (bitmap != null && canvas != null)
            canvas.drawBitmap(bitmap, Rect(0, 0, UiUtils.dpToPx(context, 24f), UiUtils.dpToPx(context, 24f)), Rect(f.toInt(), 0, UiUtils.dpToPx(context, 24f) + f.toInt(), UiUtils.dpToPx(context, 24f)), null)
    }

    /**
     * Must run after the gradient so the gray covers it, and before the icon and text so they stay
     * on top. Example at density 1 with width 300: progress 0.5 gives a gray line from 150 to 290.
     * Progress 1.0 gives a zero-length line, so only the gray right cap remains.
     */
    private fun drawRemainingTrack(canvas: Canvas?) {
        paint.color = Color.parseColor("#cdced9")
        paint.shader = null
        canvas?.drawLine(progress * (width.toFloat() - dp20) + UiUtils.dpToPx(context, 10f), UiUtils.dpToPx(context, 12f).toFloat(), width.toFloat() - dp10, UiUtils.dpToPx(context, 12f).toFloat(), paint)

        val f = RectF(width.toFloat() - dp20, UiUtils.dpToPx(context, 2f).toFloat(), width.toFloat(), UiUtils.dpToPx(context, 22f).toFloat())
        canvas?.drawArc(f, -90f, 180f, true, paint)
    }

    /**
     * Formats with a US-locale pattern of up to two decimals, so 0.456 gives 45.6% and 0.5 gives
     * 50%. At 0.3 or below, the text sits 26dp past the fill point; above that, it sits at a fixed
     * 10dp from the left edge.
     */
    private fun drawPercentText(canvas: Canvas?) {
        paint.color = Color.WHITE
        paint.textSize = this.resources.getDimension(R.dimen.text_sixteen_size)
        val numberFormat: NumberFormat
        numberFormat = NumberFormat.getNumberInstance(Locale.US)
        val decimalFormat = numberFormat as DecimalFormat
        decimalFormat.applyPattern("##.##")
        val i = progress * (width.toFloat() - dp20)
        val x = if (progress <= 0.3) i + UiUtils.dpToPx(context, 26f).toFloat() else UiUtils.dpToPx(context, 10f).toFloat()
        canvas?.drawText("${decimalFormat.format(progress * 100)}%", x, UiUtils.dpToPx(context, 18f).toFloat(), paint)
    }

    /**
     * Later layers paint over earlier ones, so this order decides what stays visible.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        drawGradientTrack(canvas)
        drawRemainingTrack(canvas)
        drawIndicator(canvas)
        drawPercentText(canvas)
    }

    /**
     * The animation starts from the current fraction, so a new call continues from wherever the
     * bar is at that moment.
     */
    private fun animateProgress(finalProgress: Float) {
        val animator = ValueAnimator.ofFloat(progress, finalProgress).apply {
            duration = 800
            addUpdateListener { animation: ValueAnimator ->
                progress = animation.animatedValue as Float
                postInvalidate()
            }
            interpolator = FastOutSlowInInterpolator()
        }
        animator.start()
    }

    /**
     * total is fixed at 100, so value is read as a percent. ofFloat captures the old progress
     * before it is assigned. The assignment then sets the target at once, and animation frames
     * overwrite it with values that end on that same target.
     */
    fun setProgress(value: Int) {
        this.total = 100
        this.attempt = value
        if (total != 0) {
            animateProgress(attempt.toFloat() / total)
            progress = attempt.toFloat() / total
        } else {
            animateProgress(0f)
            progress = 0f
        }
    }

    /**
     * Renders a drawable resource into an ARGB_8888 bitmap at the drawable's intrinsic size, and
     * returns null if the resource is not found. createBitmap needs both intrinsic dimensions to
     * be positive.
     */
    fun loadBitmap(path: Int): Bitmap? {
        var dr: Drawable = ContextCompat.getDrawable(context, path) ?: return null
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            dr = DrawableCompat.wrap(dr).mutate()
        val bitmap = Bitmap.createBitmap(dr.intrinsicWidth,
                dr.intrinsicHeight, Bitmap.Config.ARGB_8888)
        if (bitmap != null) {
            val canvas = Canvas(bitmap)
            dr.setBounds(0, 0, canvas.width, canvas.height)
            dr.draw(canvas)
            return bitmap
        }
        return null
    }
}
