/*
 * Shows five tappable TextViews in a horizontal row, labelled from the date_ranges string array,
 * as a range picker with exactly one item highlighted. A tap on an unselected item calls
 * selectRange, which restyles every item and tells the registered listener about the new
 * DateRangeFilterType. The views use ids 1 to 5, which match the enum ids, so a view id, an enum
 * value and the saved state all use the same number. The selection is written to and read back
 * from DateRangeSavedState across instance-state saves.
 */
package com.miretor.wingdriver.utility

import android.content.Context
import android.graphics.Color
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.shipox.driver.R

class DateRangeFilterView(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    private val rangeTypes = resources.getStringArray(R.array.date_ranges)
    /**
     * The date_ranges array needs at least five entries, or building this array throws
     * ArrayIndexOutOfBoundsException.
     */
    private val rangeTexts = Array(5) {
        val padding = UiUtils.dpToPx(getContext(), 8.0f)
        val padding2 = UiUtils.dpToPx(getContext(), 11.0f)
        TextView(getContext()).apply {
            // The id is the index plus one, so index 0 gets id 1, which maps to ONE_DAY through
            // fromId.
            this.id = it + 1
            this.text = rangeTypes[it]
            this.setPadding(padding2, padding, padding2, padding)
            this.setTextColor(
                ContextCompat.getColor(
                    this.context,
                    R.color.text_color_light
                )
            )
            this.setOnClickListener(RangeClickListener(it, padding2, padding, this@DateRangeFilterView))
        }
    }

    private var dateRange: DateRangeFilterType = DateRangeFilterType.ONE_DAY

    /**
     * Property initialisers run in declaration order, so rangeTexts and dateRange are ready here,
     * but listener is not yet set, so the first selection notifies no one.
     */
    init {
        setupViews()
    }

    private var listener: RangeFilterListener? = null

    private class RangeClickListener(
        val index: Int,
        val padding2: Int,
        val padding: Int,
        val filterView: DateRangeFilterView
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // Tapping the item that is already selected does nothing, so the listener fires only
            // when the range actually changes.
            if (v.isSelected) return
            filterView.selectRange(v.id)
        }
    }

    private fun selectRange(id: Int) {
        rangeTexts.forEach {
            if (it.id == id) {
                if (it.isSelected) {
                    // This is a non-local return that leaves selectRange entirely, not just this
                    // forEach step, so no later items are restyled.
                    return
                }
                it.isSelected = true
                it.setTextColor(Color.WHITE)
                it.setBackgroundResource(R.drawable.bg_corner_stroke_selected)
                // The dateRange update and the callback both run only when a listener is
                // registered.
                listener?.let { listener ->
                    dateRange = DateRangeFilterType.fromId(id)
                    listener.onDateRangeChanged(dateRange)
                }
            } else {
                it.isSelected = false
                it.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.text_color_light
                    )
                )
                val attrs = intArrayOf(R.attr.selectableItemBackgroundBorderless)
                // obtainStyledAttributes returns a TypedArray that must be recycled. If the theme
                // lacks the attribute, getResourceId returns 0, and setBackgroundResource(0)
                // clears the background.
                val ta = context.obtainStyledAttributes(attrs)
                it.setBackgroundResource(ta.getResourceId(0, 0))
                ta.recycle()
            }
        }
    }

    private fun setupViews() {
        orientation = HORIZONTAL
        setBackgroundResource(R.drawable.bg_corner_stroke)
        rangeTexts.forEach {
            addView(it)
        }
        // The first selection is ONE_DAY, whose id 1 matches the first TextView.
        selectRange(dateRange.id)
    }

    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        // A state that is not this view's own type is passed to the superclass unchanged.
        if (parcelable !is DateRangeSavedState) {
            super.onRestoreInstanceState(parcelable)
            return
        }
        super.onRestoreInstanceState(parcelable.superState)
        // Unknown ids fall back to ONE_YEAR in fromId.
        dateRange = DateRangeFilterType.fromId(parcelable.savedValue)
        selectRange(dateRange.id)
        invalidate()
    }

    override fun onSaveInstanceState(): Parcelable {
        return DateRangeSavedState(super.onSaveInstanceState())
            .apply {
                // Only the enum id is stored; for example, ONE_MONTH is saved as 3.
                this.savedValue = dateRange.id
            }
    }

    fun setDateRangeChangeListener(rangeFilterListener: RangeFilterListener) {
        listener = rangeFilterListener
    }

    interface RangeFilterListener {
        fun onDateRangeChanged(dateRange: DateRangeFilterType)
    }

    enum class DateRangeFilterType(val id: Int) {
        ONE_DAY(1),
        ONE_WEEK(2),
        ONE_MONTH(3),
        ONE_Q(4),
        ONE_YEAR(5);

        companion object {
            /**
             * Ids 1 to 4 map to their own types, and any other value falls into else and gives
             * ONE_YEAR; for example, both 5 and 0 return ONE_YEAR.
             */
            fun fromId(id: Int): DateRangeFilterType {
                return when (id) {
                    1 -> ONE_DAY
                    2 -> ONE_WEEK
                    3 -> ONE_MONTH
                    4 -> ONE_Q
                    else -> ONE_YEAR
                }
            }
        }
    }
}
