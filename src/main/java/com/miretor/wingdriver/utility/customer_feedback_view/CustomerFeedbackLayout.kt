/*
 * Stacks a feedback image above a CustomerFeedbackView in one vertical, centred column and keeps
 * both in step with a single progress value. The constructor builds and adds both children, so
 * setFeedbackProgress can be called at any time afterwards. That call passes the value on to the
 * bar view and then swaps the image drawable to match.
 */
package com.miretor.wingdriver.utility.customer_feedback_view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.miretor.wingdriver.utility.UiUtils
import com.shipox.driver.R

class CustomerFeedbackLayout(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private lateinit var imageFeedback: ImageView
    private lateinit var customerFeedbackView: CustomerFeedbackView

    init {
        setupViews()
    }

    private fun setupViews() {

        orientation = VERTICAL
        gravity = Gravity.CENTER

        imageFeedback = ImageView(context)
        imageFeedback.setImageResource(R.drawable.feedback_1)
        imageFeedback.layoutParams = LayoutParams(UiUtils.dpToPx(context, 60F), UiUtils.dpToPx(context, 60F)).apply {
            bottomMargin = UiUtils.dpToPx(context, 10F)
        }

        customerFeedbackView = CustomerFeedbackView(context).apply {
            layoutParams = LayoutParams(UiUtils.dpToPx(context, 216F), UiUtils.dpToPx(context, 25F))
        }


        addView(imageFeedback)
        addView(customerFeedbackView)
    }

    fun setFeedbackProgress(progress: Int) {
        customerFeedbackView.setProgress(progress)

        // Values 1 to 4 pick feedback_2 to feedback_5, and 0, negatives or anything above 4 fall
        // back to feedback_1. So progress 5 shows the same image as 0, while the bar still gives
        // it its top colour.
        when (progress) {
            1 -> imageFeedback.setImageResource(R.drawable.feedback_2)
            2 -> imageFeedback.setImageResource(R.drawable.feedback_3)
            3 -> imageFeedback.setImageResource(R.drawable.feedback_4)
            4 -> imageFeedback.setImageResource(R.drawable.feedback_5)
            else -> imageFeedback.setImageResource(R.drawable.feedback_1)
        }
    }

}
