/*
 * Base for authenticated activities. It sets the content view from getLayoutId during onCreate,
 * shows toasts for text or string-resource messages, and clears its view model's subscriptions on
 * destroy.
 */
package com.miretor.wingdriver.ui.base.mvvm

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import com.miretor.wingdriver.ui.base2.AuthenticatedActivity
import com.miretor.wingdriver.utility.extension.showToast
import com.miretor.wingdriver.utility.extension.showToastMessage

abstract class MvvmActivity : AuthenticatedActivity() {

    protected abstract fun getLayoutId(): Int

    private var mViewModel: BaseViewModel? = null


    fun showMessageRes(@StringRes message: Int) {
        showToast(message)
    }

    fun showMessage(message: String) {
        showToastMessage(message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // An Int is a string resource and a String is shown as text; any other value, including
        // the null posted for a 401, opens the already-logged dialog.
        mViewModel?.errorMessage?.observe(this, Observer<Any> {
            when (it) {
                is Int -> showMessageRes(it)
                is String -> showMessage(it)
                else -> showAlreadyLoggedDialog()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        mViewModel?.clearDisposables()
    }

}
