/*
 * Base fragment for view-model screens. It inflates getLayoutId, then in onViewCreated finds an
 * optional progress bar and subscribes to the view model's error and progress events for the
 * view's lifetime. Only after that does it call initViews, so subclass setup runs once the
 * observers exist. Errors become toasts or the host activity's already-logged dialog, and progress
 * events show or dismiss a single modal dialog. On destroy the dialog is dismissed, and
 * subscriptions are cleared only when the activity is not being recreated for a configuration
 * change.
 */
package com.miretor.wingdriver.ui.base.mvvm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.afollestad.materialdialogs.MaterialDialog
import com.miretor.wingdriver.ui.BaseInjectFragment
import com.miretor.wingdriver.utility.extension.hide
import com.miretor.wingdriver.utility.extension.showToast
import com.miretor.wingdriver.utility.extension.showToastMessage
import com.shipox.driver.R

abstract class MvvmFragment : BaseInjectFragment() {

    protected abstract fun getLayoutId(): Int

    /**
     * Stays null when the layout has no view with the progressBar id.
     */
    protected var progressBar: ProgressBar? = null
        private set

    protected fun hideProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }


    private var progressDialog: MaterialDialog? = null
    /**
     * Dismisses any current dialog first so at most one is open; needs an attached context or the
     * non-null assertion throws.
     */
    protected fun showProgressDialog(messageRes: Int) {
        hideProgressDialog()
        progressDialog = MaterialDialog.Builder(context!!).content(messageRes)
                .widgetColor(ContextCompat.getColor(context!!, R.color.price_color))
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .canceledOnTouchOutside(true)
                .show()
    }

    abstract fun getViewModel(): BaseViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        hideProgressDialog()
        // Skips clearing during a configuration change so work still running on the view model is
        // not cancelled.
        if (activity?.isChangingConfigurations != true) {
            getViewModel().clearDisposables()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar = view.findViewById(R.id.progressBar)

        getViewModel().errorMessage.observe(viewLifecycleOwner, Observer<Any> {
            when (it) {
                is Int -> showMessageRes(it)
                is String -> showMessage(it)
                else -> handleGenericError()
            }
            // Every error event hides the inline progress bar, whatever the event's type.
            progressBar?.hide()
        })

        getViewModel().progressDialog.observe(viewLifecycleOwner, Observer<Any> {
            val isLoading = it as Pair<Boolean, Int>
            if (isLoading.first) showProgressDialog(isLoading.second)
            else hideProgressDialog()
        })

        initViews()
    }

    protected abstract fun initViews()

    fun showMessageRes(@StringRes message: Int) {
        getContext()?.showToast(message)
    }

    fun showMessage(message: String) {
        getContext()?.showToastMessage(message)
    }

    fun handleGenericError() {
        val currentActivity = activity
        if (currentActivity is MvvmActivity) {
            currentActivity.showAlreadyLoggedDialog()
        }
    }
}
