/*
 * Click listener that closes the given Dialog on any click; the receipt dialog's ok button uses
 * it.
 */
package com.miretor.wingdriver.ui.posterminal

import android.app.Dialog
import android.view.View

class WebDialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
