/*
 * Shows the settings screen and saves each change to AppPreferences: alert sound, vibration, SMS,
 * offline mode, a default scanner and a bluetooth device. initViews copies the stored values into
 * the views and then attaches listeners that write changes back. The SMS switch instead sends a
 * server request and saves only on a true status. When the marketplace id equals
 * ActivityCallbacks.MPOS_MARKETPLACE_ID, a broadcast receiver registered on the application
 * refreshes the connected-device label, and onDestroy unregisters it under the same check.
 */
package com.miretor.wingdriver.ui.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.miretor.wingdriver.data.client.RequestException
import com.miretor.wingdriver.ui.BaseActivity2
import com.miretor.wingdriver.ui.base.CreatorViewModelFactory
import com.miretor.wingdriver.ui.base.mvvm.MvvmFragment
import com.miretor.wingdriver.ui.scanner.ScannerChooserDialog
import com.miretor.wingdriver.ui.dashboard.BottomDashboardEvent
import com.miretor.wingdriver.ui.settings.screen.SettingsScreen
import com.miretor.wingdriver.ui.user.SmsStatusTask
import com.miretor.wingdriver.utility.ActivityCallbacks
import com.miretor.wingdriver.utility.AppPreferences
import com.miretor.wingdriver.utility.ToastUtils
import com.miretor.wingdriver.utility.extension.hide
import com.miretor.wingdriver.utility.extension.show
import com.miretor.wingdriver.utility.scanner.HoneywellScannerManager
import com.galvevik.mpossdk.api.MPOSService
import com.shipox.driver.R

import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.card.MaterialCardView

import org.greenrobot.eventbus.EventBus

import java.io.IOException
import java.net.HttpURLConnection

/**
 * getLayoutId returns layoutId, and newInstance always relies on the default fragment_settings
 * layout.
 */
class SettingsNewFragment(private val layoutId: Int = R.layout.fragment_settings) : MvvmFragment() {
    /**
     * Each view property is a getter that calls requireView().findViewById on every read, so
     * touching one before the view exists or after it is destroyed throws IllegalStateException.
     */
    private val swNewAlertSound: SwitchCompat get() = requireView().findViewById(R.id.swNewAlertSound)
    private val swNewAlertVibration: SwitchCompat get() = requireView().findViewById(R.id.swNewAlertVibration)
    private val swSmsNotification: SwitchCompat get() = requireView().findViewById(R.id.swSmsNotification)
    private val swOffline: SwitchCompat get() = requireView().findViewById(R.id.swOffline)
    private val card_second: MaterialCardView get() = requireView().findViewById(R.id.card_second)
    private val ll_default_scanner: LinearLayout get() = requireView().findViewById(R.id.ll_default_scanner)
    private val tv_default_scanner: TextView get() = requireView().findViewById(R.id.tv_default_scanner)
    private val card_bluetooth_scanner: MaterialCardView get() = requireView().findViewById(R.id.card_bluetooth_scanner)
    private val ll_bluetooth_scanner: LinearLayout get() = requireView().findViewById(R.id.ll_bluetooth_scanner)
    private val tv_connected_bluetooth: TextView get() = requireView().findViewById(R.id.tv_connected_bluetooth)

    /**
     * The same receiver instance must be passed to registerReceiver and later to
     * unregisterReceiver, which is why it is held in a field and not created inside
     * registerBluetoothReceiver.
     */
    private var notifyListener = BluetoothStatusReceiver()

    /**
     * These switch listeners are stateless singletons shared by every fragment instance, and each
     * writes the new state straight to AppPreferences.
     */
    private object VibrationToggleListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            AppPreferences.saveVibrationEnabled(isChecked)
        }
    }

    private object SoundToggleListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            AppPreferences.saveSoundEnabled(isChecked)
        }
    }

    companion object Factory {

        @JvmField
        val TAG: String = SettingsNewFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): Fragment {
            return SettingsNewFragment()
        }
    }

    // Refreshes the connected device label when the MPOS bluetooth status changes
    inner class BluetoothStatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            var action: String? = intent.action
            // The view check drops broadcasts that arrive while the fragment has no view, because
            // showConnectedBluetooth reads its label through requireView. A null action makes the
            // nullable equals return false.
            if (view != null && action.equals("com.galvevik.bluetooth.status", ignoreCase = true)) {
                showConnectedBluetooth()
            }
        }
    }

    private fun registerBluetoothReceiver() {
        val filter = IntentFilter("com.galvevik.bluetooth.status")
        // Registering on the application context ties the receiver to the application rather than
        // the activity, so only the unregister in onDestroy removes it.
        requireActivity().application.registerReceiver(notifyListener, filter)
    }

    private fun showConnectedBluetooth() {
        // takeUnless turns both a null and an empty name into null, so either case falls back to
        // the literal text; for example, "" becomes "NOT CONNECTED".
        val connectedDeviceName: CharSequence =
            MPOSService.getInstance(activity).connectedDeviceName.takeUnless { it.isNullOrEmpty() } ?: "NOT CONNECTED"
        tv_connected_bluetooth.text = connectedDeviceName
    }

    private object OfflineToggleListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            AppPreferences.saveOffline(isChecked)
        }
    }

    private fun setupDefaultScanner() {
        // The default-scanner card is shown and wired only when the scanner manager reports ready;
        // otherwise it is hidden and gets no click handler.
        if (HoneywellScannerManager.isReady) {
            card_second.show()

            // This local function re-reads the stored preference each time, so the label matches
            // whatever was saved last; a null preference shows the prompt text.
            fun refreshDefaultScannerTv() {
                val defScanner = AppPreferences.getDefaultScanner()
                if (defScanner != null) {
                    tv_default_scanner.text = "Default Scanner: $defScanner"
                } else {
                    tv_default_scanner.text = "Set default scanner"
                }
            }

            refreshDefaultScannerTv()

            // Each click builds a new dialog, and each chooser callback saves a fixed label string
            // and then refreshes the text view.
            ll_default_scanner.setOnClickListener {
                ScannerChooserDialog.newInstance(requireActivity())
                    .setCallback(
                        object : ScannerChooserDialog.ChooserCallback {
                            override fun onBarcodeScannerChosen() {
                                AppPreferences.saveDefaultScanner("Barcode scanner")
                                refreshDefaultScannerTv()
                            }

                            override fun onCameraScannerChosen() {
                                AppPreferences.saveDefaultScanner("Camera scanner")
                                refreshDefaultScannerTv()
                            }
                        },
                    )
            }
        } else {
            card_second.hide()
        }
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initViews() {
        // Posting BottomDashboardEvent(false) on the default EventBus signals that the dashboard's
        // bottom UI is not shown for this screen.
        EventBus.getDefault().post(BottomDashboardEvent(false))

        activity?.invalidateOptionsMenu()

        setupSwitches()
        setupDefaultScanner()

        // The bluetooth card, its receiver and its device dialog are set up only for this
        // marketplace id; onDestroy checks the same id before unregistering.
        if (AppPreferences.resolveMarketplaceId() == ActivityCallbacks.MPOS_MARKETPLACE_ID) {
            setupBluetoothScanner()
        }
    }

    private fun setupSwitches() {
        swNewAlertSound.isChecked = AppPreferences.isSoundEnabled()
        swNewAlertVibration.isChecked = AppPreferences.isVibrationEnabled()
        swSmsNotification.isChecked = AppPreferences.isSmsReceiveEnabled()
        swOffline.isChecked = AppPreferences.isOffline()

        // The checked states are assigned before any listener is attached, so loading the stored
        // values neither re-saves them nor sends an SMS request to the server.
        swNewAlertVibration.setOnCheckedChangeListener(VibrationToggleListener)
        swNewAlertSound.setOnCheckedChangeListener(SoundToggleListener)
        swSmsNotification.setOnCheckedChangeListener { _, isChecked ->
            updateSmsNotificationSetting(isChecked)
        }
        swOffline.setOnCheckedChangeListener(OfflineToggleListener)
    }

    private fun setupBluetoothScanner() {
        card_bluetooth_scanner.visibility = View.VISIBLE
        ll_bluetooth_scanner.setOnClickListener {
            MPOSService.getInstance(activity).showDeviceListDialog()
        }
        // The receiver is registered before the first refresh, so later status broadcasts keep the
        // label current after it shows the name it has now.
        registerBluetoothReceiver()
        showConnectedBluetooth()
    }

    private fun updateSmsNotificationSetting(state: Boolean) {
        // The anonymous SmsStatusTask is started at once with the fragment's activity, userService
        // and the requested state; the preference is saved only when the returned status is true,
        // and a false status shows an error toast.
        object : SmsStatusTask(activity, userService, state) {
            override fun onSuccess(status: Boolean?) {
                super.onSuccess(status)
                if (status!!) {
                    AppPreferences.saveSmsReceiveEnabled(state)
                } else {
                    ToastUtils.showToast(activity, R.string.error)
                }
            }

            override fun onException(e: Exception) {
                super.onException(e)
                // A 401 RequestException shows the already-logged-in dialog when the host is a
                // BaseActivity2 and otherwise finishes the activity. Other RequestExceptions show
                // their message, an IOException shows the no-connection toast, and anything else
                // shows the generic error.
                if (e is RequestException) {
                    if (e.status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        if (activity is BaseActivity2) {
                            (activity as BaseActivity2).showAlreadyLoggedInDialog(activity as BaseActivity2)
                        } else {
                            activity!!.finish()
                        }
                    } else {
                        ToastUtils.showMessage(activity, e.message)
                    }
                } else if (e is IOException) {
                    ToastUtils.showToast(
                        activity,
                        R.string.no_internet_con,
                    )
                } else {
                    ToastUtils.showToast(activity, R.string.error)
                }
            }
        }.start()
    }

    override fun getViewModel(): SettingsScreen {
        // The factory lambda runs only when this fragment's ViewModel store holds no
        // SettingsScreen yet; otherwise the stored instance is returned.
        return ViewModelProviders.of(this, CreatorViewModelFactory { SettingsScreen() })
            .get(SettingsScreen::class.java)
    }

    override fun onDestroy() {
        if (AppPreferences.resolveMarketplaceId() == ActivityCallbacks.MPOS_MARKETPLACE_ID) {
            requireActivity().application.unregisterReceiver(notifyListener)
        }
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // cloneInContext makes the inflater resolve theme attributes from DarkBlueTheme, so the
        // layout that the base class inflates takes that style whatever the host activity's theme
        // is.
        val contextThemeWrapper = ContextThemeWrapper(activity, R.style.DarkBlueTheme)
        val localInflater = inflater.cloneInContext(contextThemeWrapper)
        return super.onCreateView(localInflater, container, savedInstanceState)
    }
}
