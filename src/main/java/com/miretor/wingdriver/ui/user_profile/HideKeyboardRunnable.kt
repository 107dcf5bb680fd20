/*
 * Wraps UiUtils.hideKeyboard for one view, so the call can be posted to run later.
 */
package com.miretor.wingdriver.ui.user_profile

import android.view.View
import com.miretor.wingdriver.utility.UiUtils

internal class HideKeyboardRunnable(private val view: View) : Runnable {

    override fun run() {
        UiUtils.hideKeyboard(view)
    }

}
