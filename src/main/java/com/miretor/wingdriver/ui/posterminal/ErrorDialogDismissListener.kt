/*
 * Click listener that dismisses the Dialog it was built with, whichever view is clicked.
 */
package com.miretor.wingdriver.ui.posterminal

import android.app.Dialog
import android.view.View

class ErrorDialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
