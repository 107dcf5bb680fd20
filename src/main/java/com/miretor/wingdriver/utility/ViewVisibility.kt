package com.miretor.wingdriver.utility

import android.view.View

/**
 * Hides the view (GONE) or shows it again, as ViewUtils.setHidden does.
 */
fun View.setHidden(hidden: Boolean) {
    ViewUtils.setHidden(this, hidden)
}
