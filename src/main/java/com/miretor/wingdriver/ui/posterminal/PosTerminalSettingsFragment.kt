/*
 * Shows the card-reader settings screen: login, Bluetooth and reconciliation cards, each with a
 * status icon read from PreferenceStore.isLoginStatus() or
 * POSConnectionManager.connectionCallback. Card clicks call into PosLoginManager,
 * PosTerminalChecker and ApiAppMain. Their outcomes come back through observers registered in
 * initViews, which drive one shared progress dialog and a receipt or error dialog. The
 * isReconciliationStarted flag links the steps: when a reconciliation first needs a session or
 * terminal verification, a later login or verification success clicks the reconciliation card
 * again. initViews must run after the view exists, since every lookup uses requireView().
 */
package com.miretor.wingdriver.ui.posterminal

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.shipox.driver.R
import com.miretor.wingdriver.ui.base.CreatorViewModelFactory
import com.miretor.wingdriver.ui.base.mvvm.MvvmFragment
import com.miretor.wingdriver.ui.dashboard.BottomDashboardEvent
import com.miretor.wingdriver.utility.ToastUtils
import com.miretor.wingdriver.utility.extension.createFragmentAlertDialog
import com.miretor.wingdriver.utility.pos.POSConnectionManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import galnevex.net.spectratechlib_api.ApiAppMain
import galnevex.net.spectratechlib_api.exceptions.LocationServiceException
import org.greenrobot.eventbus.EventBus

/**
 * The layout id defaults to fragment_pos_terminal_settings and is returned unchanged by
 * getLayoutId.
 */
class PosTerminalSettingsFragment(@LayoutRes private val layoutId: Int = com.shipox.driver.R.layout.fragment_pos_terminal_settings) : MvvmFragment() {

    /**
     * Holds the one progress dialog; showProgressDialog creates it only when none is showing, and
     * hideTerminalProgressDialog dismisses and clears it.
     */
    private var materialProgressDialog: MaterialDialog? = null
    /**
     * Set when a reconciliation click gets past the login and connection checks, and cleared only
     * just before PosTerminalChecker.reconcile(); while it is true, a login or verification
     * success re-clicks the reconciliation card.
     */
    private var isReconciliationStarted = false

    /**
     * Created on first access through a ViewModelProvider scoped to this fragment, so the factory
     * lambda runs only when the store holds no PosTerminalFragment yet.
     */
    private val mViewModel: PosTerminalFragment by lazy {
        ViewModelProvider(this, CreatorViewModelFactory { PosTerminalFragment() }).get(
            PosTerminalFragment::class.java
        )
    }

    companion object {

        @JvmStatic
        fun newInstance(): PosTerminalSettingsFragment {
            val fragment = PosTerminalSettingsFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int = layoutId

    @SuppressLint("SetTextI18n")
    override fun initViews() {

        // Posts BottomDashboardEvent(false) on the default EventBus each time the views are set
        // up.
        EventBus.getDefault().post(BottomDashboardEvent(false))

        requireView().findViewById<MaterialCardView>(R.id.cv_login).setOnClickListener {
            // When not logged in this opens LoginMposActivity; otherwise it offers a logout that
            // clears stored credentials, calls ApiAppMain v1() and refreshes the login icon.
            if (!galnevex.net.spectratechlib_api.logging.PreferenceStore.isLoginStatus()) {
                startActivity(Intent(activity, LoginMposActivity::class.java))
            } else {
                Toast.makeText(context, "Session alive", Toast.LENGTH_SHORT).show()
                createFragmentAlertDialog {
                    setMessage("Session alive, logout?")
                    setPositiveButton("Yes") { _, _ ->
                        PosLoginManager.clearStoredCredentials()
                        ApiAppMain.getInstance().v1()
                        updateLoginStatus()
                    }
                    setNegativeButton("No") { _, _ -> }
                }?.show()
            }
        }
        requireView().findViewById<MaterialCardView>(R.id.cv_bluetooth).setOnClickListener {
            try {
                // Only LocationServiceException is caught here and reported as a prompt to enable
                // GPS; any other exception from W0() propagates.
                ApiAppMain.W0()
            } catch (e: LocationServiceException) {
                e.printStackTrace()
                Toast.makeText(context, "Enable GPS Location", Toast.LENGTH_SHORT).show()
            }
        }

        // Checks run in order: login, then connectionCallback, then the two ApiAppMain checks; the
        // first that fails shows its error, and the session and verification cases also start the
        // step whose success retries this click.
        requireView().findViewById<MaterialCardView>(R.id.cv_reconciliation).setOnClickListener {
            if (galnevex.net.spectratechlib_api.logging.PreferenceStore.isLoginStatus()) {
                if (POSConnectionManager.connectionCallback) {
                    // Set before the ApiAppMain checks so that a later login SUCCESS or
                    // verification Success finds it and clicks this card again.
                    isReconciliationStarted = true
                    if (ApiAppMain.getInstance().Q0()) {
                        if (ApiAppMain.getInstance().T0()) {
                            // Cleared before reconcile() so that later login or verification
                            // results do not start a second reconciliation.
                            isReconciliationStarted = false
                            PosTerminalChecker.reconcile()
                        } else {
                            PosTerminalChecker.verifyTerminal()
                            ToastUtils.showError(context, "Verify terminal")
                        }
                    } else {
                        ToastUtils.showError(context, "Start session")
                        PosLoginManager.startSession()
                    }
                } else {
                    updateBluetoothStatus()
                    ToastUtils.showError(context, "Connect to the terminal")
                }
            } else {
                updateLoginStatus()
                ToastUtils.showError(context, "Login to the terminal")
            }
        }

        // LOADING opens the shared progress dialog, while ERROR and SUCCESS close it and refresh
        // the login icon; SUCCESS also resumes a pending reconciliation.
        PosLoginManager.loginResult.observe(viewLifecycleOwner) { result ->
            when (result.first) {
                PosLoginManager.LoginStatus.LOADING -> {
                    showProgressDialog()
                }
                PosLoginManager.LoginStatus.ERROR -> {
                    hideTerminalProgressDialog()
                    updateLoginStatus()
                    ToastUtils.showError(activity, "Error login again")
                }
                PosLoginManager.LoginStatus.SUCCESS -> {
                    hideTerminalProgressDialog()
                    if (isReconciliationStarted) {
                        requireView().findViewById<MaterialCardView>(R.id.cv_reconciliation).performClick()
                    }
                    updateLoginStatus()
                }
                PosLoginManager.LoginStatus.CREDENTIALS_NOT_FOUND -> {
                    // Goes through the login card's normal handler, which opens LoginMposActivity
                    // when not logged in, or the logout prompt when logged in.
                    requireView().findViewById<MaterialCardView>(R.id.cv_login).performClick()
                }
                else -> {
                    // Ignored
                }
            }
        }

        // Success renders result.htmlResponse as a receipt in a WebView dialog, Error shows
        // errorMessage as plain text in the same dialog layout, and Loading shows the progress
        // dialog.
        PosTerminalChecker.getReconciliationResult().observe(viewLifecycleOwner) { result ->
            if (result is PosTerminalChecker.TerminalResult.Success) {
                // Handle the result
                hideTerminalProgressDialog()
                showReceiptDialog("Receipt", result.htmlResponse!!)
            } else if (result is PosTerminalChecker.TerminalResult.Error) {
                hideTerminalProgressDialog()
                showErrorDialog("Error", result.errorMessage)
            } else if (result is PosTerminalChecker.TerminalResult.Loading) {
                // Handle loading state if needed
                showProgressDialog()
            }
        }

        PosTerminalChecker.getVerificationResult().observe(viewLifecycleOwner) { result ->
            if (result is PosTerminalChecker.TerminalResult.Success) {
                // Handle the result
                hideTerminalProgressDialog()
                // Example: reconciliation was clicked and ApiAppMain T0() returned false, so
                // verifyTerminal() ran with the flag true; its Success lands here and re-clicks
                // the card, which runs the checks again and calls reconcile() if they now pass.
                if (isReconciliationStarted) {
                    requireView().findViewById<MaterialCardView>(R.id.cv_reconciliation).performClick()
                }
                ToastUtils.showSuccess(activity, "Verified successfully")
            } else if (result is PosTerminalChecker.TerminalResult.Error) {
                hideTerminalProgressDialog()
                ToastUtils.showError(activity, result.errorMessage)
            } else if (result is PosTerminalChecker.TerminalResult.Loading) {
                // Handle loading state if needed
                showProgressDialog()
            }
        }
    }

    /**
     * Icons are re-read on every resume, including the return from LoginMposActivity, which the
     * login card starts.
     */
    override fun onResume() {
        super.onResume()
        updateBluetoothStatus()
        updateLoginStatus()
    }

    override fun getViewModel(): PosTerminalFragment {
        return mViewModel
    }

    override fun onDestroyView() {
        // The progress dialog is dismissed before super so it does not outlive this fragment's
        // view.
        hideTerminalProgressDialog()
        super.onDestroyView()
    }

    private fun hideTerminalProgressDialog() {
        // Dismisses and clears only a dialog that is showing; an exception from dismiss is shown
        // as an error toast instead of propagating.
        try {
            if (isProgressDialogShowing()) {
                materialProgressDialog!!.dismiss()
                materialProgressDialog = null
            }
        } catch (e: Exception) {
            ToastUtils.showError(activity, "Errorku " + e.localizedMessage)
        }
    }

    private fun isProgressDialogShowing(): Boolean {
        return materialProgressDialog != null && materialProgressDialog!!.isShowing
    }

    private fun updateBluetoothStatus() {
        // connectionCallback true shows the green check and false the unchecked icon; the same
        // flag gates reconciliation.
        if (POSConnectionManager.connectionCallback) {
            requireView().findViewById<ImageView>(R.id.iv_status_bl).setImageResource(com.shipox.driver.R.drawable.ic_checked_green)
        } else {
            requireView().findViewById<ImageView>(R.id.iv_status_bl).setImageResource(com.shipox.driver.R.drawable.ic_unchecked)
        }
    }

    private fun updateLoginStatus() {
        if (galnevex.net.spectratechlib_api.logging.PreferenceStore.isLoginStatus()) {
            requireView().findViewById<ImageView>(R.id.iv_status_login).setImageResource(com.shipox.driver.R.drawable.ic_checked_green)
        } else {
            requireView().findViewById<ImageView>(R.id.iv_status_login).setImageResource(com.shipox.driver.R.drawable.ic_unchecked)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun showErrorDialog(title: String?, errorMessage: String?) {
        // Needs the fragment attached to an activity. It reuses the receipt layout with the
        // WebView hidden and error_text shown, and the dialog is not cancelable, so only ok_button
        // closes it.
        val dialog = Dialog(activity!!)
        dialog.setContentView(com.shipox.driver.R.layout.custom_mpos_dialog)
        dialog.setCancelable(false)
        dialog.findViewById<TextView>(R.id.title).text = title
        dialog.findViewById<WebView>(R.id.webView).visibility = View.GONE
        dialog.findViewById<TextView>(R.id.error_text).visibility = View.VISIBLE
        dialog.findViewById<TextView>(R.id.error_text).text = errorMessage
        dialog.findViewById<MaterialButton>(R.id.ok_button)
            .setOnClickListener(ErrorDialogDismissListener(dialog))
        dialog.show()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun showReceiptDialog(title: String?, htmlResponse: String) {
        val dialog = Dialog(activity!!)
        dialog.setContentView(com.shipox.driver.R.layout.custom_mpos_dialog)
        dialog.setCancelable(false)
        dialog.findViewById<TextView>(R.id.title).text = title
        dialog.findViewById<TextView>(R.id.error_text).visibility = View.GONE
        dialog.findViewById<WebView>(R.id.webView).visibility = View.VISIBLE
        // Links clicked inside the receipt load in this same WebView through
        // UrlLoadingWebViewClient.
        dialog.findViewById<WebView>(R.id.webView).webViewClient = UrlLoadingWebViewClient()
        dialog.findViewById<WebView>(R.id.webView).settings.loadsImagesAutomatically = true
        dialog.findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        dialog.findViewById<WebView>(R.id.webView).scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        // Renders the HTML string directly as UTF-8, with no base URL and no history URL.
        dialog.findViewById<WebView>(R.id.webView)
            .loadDataWithBaseURL(null, htmlResponse, "text/html", "UTF-8", null)
        // The dialog is not cancelable, so this button's WebDialogDismissListener is the only way
        // to close the receipt.
        dialog.findViewById<MaterialButton>(R.id.ok_button)
            .setOnClickListener(WebDialogDismissListener(dialog))
        dialog.show()
    }

    private class UrlLoadingWebViewClient : WebViewClient() {
        /**
         * Loads the URL in the same WebView and returns true, which tells the WebView that the
         * host handled the navigation.
         */
        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String
        ): Boolean {
            view.loadUrl(url)
            return true
        }
    }

    private fun showProgressDialog() {
        try {
            // Skips creation when a dialog is already showing, so repeated LOADING results do not
            // stack dialogs, and also when the activity is finishing.
            if (!isProgressDialogShowing() && !this.activity!!.isFinishing) {
                val progressTitle: String = "Please wait"
                // Builds an indeterminate, non-cancelable dialog that stays until
                // hideTerminalProgressDialog runs; if building or showing throws, the exception is
                // dropped and the field keeps its earlier value.
                materialProgressDialog = MaterialDialog.Builder(requireContext())
                    .content(progressTitle)
                    .widgetColor(
                        ContextCompat.getColor(
                            requireContext(),
                            com.shipox.driver.R.color.price_color
                        )
                    )
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .cancelable(false)
                    .show()
            }
        } catch (e: Exception) {
        }
    }


}
