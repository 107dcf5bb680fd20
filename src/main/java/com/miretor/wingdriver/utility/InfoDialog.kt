/*
 * Shows a dialog at 90% of the screen width on a transparent window, with a body, an optional
 * title and two buttons. The chained setters only store values in fields, and onCreate copies
 * those fields into the views, so values set after the dialog has been created do not reach the
 * screen. Each button dismisses the dialog before calling its listener method.
 */
package com.miretor.wingdriver.utility

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.miretor.wingdriver.utility.extension.hide
import com.shipox.driver.R

/**
 * Dialog with an optional title, a body text and two buttons.
 */
class InfoDialog(context: Context, val listener: Listener) : Dialog(context) {

    /**
     * Looked up on first access, which works only after setContentView in onCreate.
     */
    private val tvOk: TextView by lazy { findViewById<TextView>(R.id.tvOk) }
    private val tvCancel: TextView by lazy { findViewById<TextView>(R.id.tvCancel) }
    private val tvTitle: TextView by lazy { findViewById<TextView>(R.id.tvTitle) }
    private val tvBody: TextView by lazy { findViewById<TextView>(R.id.tvBody) }
    private var title: String? = null
    private var body: String? = null
    /**
     * Button labels default to empty text.
     */
    private var leftTitle = ""
    private var rightTitle = ""
    private var rightColor = R.color.dashboard_status_bar

    fun setBody(bodyText: String): InfoDialog {
        this.body = bodyText
        return this
    }

    fun setLeftTitle(leftTitle: String): InfoDialog {
        this.leftTitle = leftTitle
        return this
    }

    /**
     * rightColor is a color resource id that is resolved with ContextCompat.getColor in onCreate,
     * not an ARGB value.
     */
    fun setRightTitle(rightTitle: String, rightColor: Int): InfoDialog {
        this.rightTitle = rightTitle
        this.rightColor = rightColor
        return this
    }

    /**
     * Passing null hides the title view, while an empty string still leaves the view visible.
     */
    fun setDialogTitle(title: String?): InfoDialog {
        this.title = title
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val width = context.resources?.displayMetrics?.widthPixels
        // Sized before super.onCreate. For example, a 1080 px wide screen gives a 972 px dialog.
        window?.setLayout((width!! * 0.9).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawableResource(R.color.transparent)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_new_corner_dialog)
        // Dismisses first, so the listener runs with the dialog already closed.
        okView.setOnClickListener {
            dismiss()
            listener.onOkClick()
        }
        cancelView.setOnClickListener {
            dismiss()
            listener.onCancelClick()
        }
        okView.text = rightTitle
        okView.setTextColor(ContextCompat.getColor(context, rightColor))
        cancelView.text = leftTitle
        bodyView.text = body
        if (title != null) titleView.text = title else titleView.hide()
    }

    private val titleView: TextView
        get() = tvTitle
    private val bodyView: TextView
        get() = tvBody
    private val cancelView: TextView
        get() = tvCancel
    private val okView: TextView
        get() = tvOk

    interface Listener {
        fun onOkClick()
        fun onCancelClick()
    }
}
