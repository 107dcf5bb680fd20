/*
 * Lists phone numbers in a dialog, one tappable row per entry, and hands the tapped number to the
 * listener. onCreate sizes the window to 90% of the screen width, inflates the layout, then builds
 * each row in code and adds the rows in list order; an empty list gives no rows.
 */
package com.miretor.wingdriver.ui.order

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.miretor.wingdriver.utility.UiUtils
import com.shipox.driver.R

class PhoneListDialog(context: Context, private val phones: List<String>, val listener: OnPhoneClickListener) :
    Dialog(context) {

    interface OnPhoneClickListener{
        fun onPhoneClick(phone: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val metrics = context.resources.displayMetrics
        // For a 1080 px wide screen the width becomes 972 px; toInt drops any fraction.
        val width = (metrics.widthPixels * 0.9).toInt()
        window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        setContentView(R.layout.dialog_call_list)

        val container = findViewById<ViewGroup>(R.id.container)
        for (phone in phones) {
            val tv = TextView(context)
            tv.text = phone
            val p = UiUtils.dpToPx(context, 8f)
            tv.setPadding(p * 3, p, p, p)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone_blue_icon, 0, 0, 0)
            tv.compoundDrawablePadding = p * 2
            tv.gravity = Gravity.CENTER_VERTICAL
            // The listener runs before dismiss, so it gets the number while the dialog is still
            // showing.
            tv.setOnClickListener {
                listener.onPhoneClick(phone)
                dismiss()
            }
            // Resolves the theme's selectableItemBackground so each row shows touch feedback; an
            // absent attribute yields id 0.
            val attrs = intArrayOf(R.attr.selectableItemBackground)
            val typedArray = context.obtainStyledAttributes(attrs)
            val backgroundResource = typedArray.getResourceId(0, 0)
            tv.setBackgroundResource(backgroundResource)
            typedArray.recycle()

            container.addView(tv)
        }
    }

}
