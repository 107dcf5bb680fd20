/*
 * Shows the driver's duty status and lets the driver change it, open a date picker, or check in by
 * QR scan or by location. The status is loaded from AppPreferences in onViewCreated. Card taps go
 * to onClick, which sends a new status through DutyStatusUpdater; on success the value is saved to
 * AppPreferences and updateStatusView repaints the header and check icons. currentStatus is the
 * shared state: updateStatusView sets it, and onClick reads it to skip a request for the status
 * already shown. A successful result for request code 2 or 10 marks the driver on duty without a
 * server call.
 */
package com.miretor.wingdriver.ui.roster

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.miretor.wingdriver.data.DutyStatuses
import com.miretor.wingdriver.data.client.RequestException
import com.miretor.wingdriver.ui.BaseActivity2
import com.miretor.wingdriver.ui.QRCodeScannerActivity
import com.miretor.wingdriver.ui.base.CreatorViewModelFactory
import com.miretor.wingdriver.ui.base.mvvm.MvvmFragment
import com.miretor.wingdriver.ui.dashboard.BottomDashboardEvent
import com.miretor.wingdriver.ui.user.DutyStatusUpdater
import com.miretor.wingdriver.utility.AppPreferences
import com.miretor.wingdriver.utility.FontUtils
import com.miretor.wingdriver.utility.ToastUtils
import com.google.android.material.card.MaterialCardView
import com.shipox.driver.R
import org.greenrobot.eventbus.EventBus
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * getLayoutId returns layoutId, which defaults to R.layout.roster_ciew, so passing another layout
 * id changes the layout the fragment reports.
 */
class RosterNewFragment(private val layoutId: Int = R.layout.roster_ciew) : MvvmFragment(), View.OnClickListener {
    /**
     * Stays null until the first updateStatusView call; while it is null, every status card sends
     * a request.
     */
    private var currentStatus: DutyStatuses? = null

    override fun getLayoutId() = layoutId

    override fun initViews() {

        // Posts BottomDashboardEvent(false) on the default EventBus when the views are set up,
        // then asks the host activity to rebuild its options menu.
        EventBus.getDefault().post(BottomDashboardEvent(false))
        activity?.invalidateOptionsMenu()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 10 is the one openLocationCheckIn uses. Either code with RESULT_OK saves ON_DUTY
        // locally and repaints the view, with no server request here; any other result, such as a
        // cancel, changes nothing.
        if ((requestCode == 2 || requestCode == 10) && resultCode == Activity.RESULT_OK) {
            val statuses = DutyStatuses.ON_DUTY
            AppPreferences.saveStatusDuty(statuses.value)
            // Sends the stored value back through DutyStatuses.get, the same lookup onViewCreated
            // uses on the saved preference.
            val statuses1 = DutyStatuses.get(statuses.value)
            updateStatusView(statuses1)
        }
    }

    /**
     * s is a DutyStatuses value string. showProgressAndExecute starts the update, and the result
     * comes back through onSuccess or onException below.
     */
    private fun updateDutyStatus(s: String) {
        object : DutyStatusUpdater(activity, userService, s) {
            override fun onSuccess(b: Boolean) {
                super.onSuccess(b)

                // The preference and the view change only when the request reports true; on false
                // nothing is saved and the old status stays on screen.
                if (b) {

                    AppPreferences.saveStatusDuty(s)
                    val statuses = DutyStatuses.get(s)
                    updateStatusView(statuses)

                } else {
                    ToastUtils.showToast(activity, R.string.error)
                }
            }

            override fun onException(e1: Exception) {
                super.onException(e1)
                when (e1) {
                    is RequestException -> {
                        // On an HTTP 401 reply, a BaseActivity2 host shows its already-logged-in
                        // dialog and any other host is finished. Other request errors show the
                        // exception's message.
                        if (e1.status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            if (activity is BaseActivity2)
                                (activity as? BaseActivity2)?.showAlreadyLoggedInDialog(activity as? BaseActivity2)
                            else
                                activity!!.finish()
                        } else
                            ToastUtils.showToastMessage(activity, e1.message)
                    }
                    is IOException ->
                        ToastUtils.showToast(activity, R.string.no_internet_con)
                    else ->
                        ToastUtils.showToast(activity, R.string.error)
                }


            }
        }.showProgressAndExecute()
    }

    /**
     * A status card sends an update only when its status differs from currentStatus. For example,
     * with ON_BREAK shown, tapping cv_onBreak does nothing, while tapping cv_offDuty sends
     * OFF_DUTY's value.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.cv_mySchedule -> showDatePicker()
            R.id.cv_onDuty -> {
                if (DutyStatuses.ON_DUTY != currentStatus) {
                    val statuses = DutyStatuses.ON_DUTY
                    var str = statuses.value
                    updateDutyStatus(str)
                }
            }
            R.id.cv_onBreak -> {
                if (DutyStatuses.ON_BREAK != currentStatus) {
                    val statuses = DutyStatuses.ON_BREAK
                    var str = statuses.value
                    updateDutyStatus(str)
                }
            }
            R.id.cv_offDuty -> {
                if (DutyStatuses.OFF_DUTY != currentStatus) {
                    val statuses = DutyStatuses.OFF_DUTY
                    var str = statuses.value
                    updateDutyStatus(str)
                }
            }
            // The QR check-in card goes through the camera permission check first; the location
            // card opens LocationCheckInActivity for a result.
            R.id.cv_checkInW_btn -> openQrScanner()
            R.id.cv_checkInL_btn -> {
                openLocationCheckIn()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies the same font asset to all seven labels before the listeners are wired.
        FontUtils.applyFont(
            "fonts/Blogger_Sans.otf", requireView().findViewById<TextView>(R.id.tv_dutyStatusName)
            , requireView().findViewById<TextView>(R.id.tv_myScheduleTitle)
            , requireView().findViewById<TextView>(R.id.tv_onDutyText)
            , requireView().findViewById<TextView>(R.id.tv_onBreakText)
            , requireView().findViewById<TextView>(R.id.tv_offDutyText)
            , requireView().findViewById<TextView>(R.id.tv_checkInL)
            , requireView().findViewById<TextView>(R.id.tv_checkInW)
        )
        // All six cards share this fragment as their listener, and onClick tells them apart by
        // view id.
        requireView().findViewById<MaterialCardView>(R.id.cv_mySchedule).setOnClickListener(this)
        requireView().findViewById<MaterialCardView>(R.id.cv_onDuty).setOnClickListener(this)
        requireView().findViewById<MaterialCardView>(R.id.cv_onBreak).setOnClickListener(this)
        requireView().findViewById<MaterialCardView>(R.id.cv_offDuty).setOnClickListener(this)
        requireView().findViewById<MaterialCardView>(R.id.cv_checkInW_btn).setOnClickListener(this)
        requireView().findViewById<MaterialCardView>(R.id.cv_checkInL_btn).setOnClickListener(this)
        // The first state shown is the last locally saved status, not a fresh value from the
        // server.
        val statuses = DutyStatuses.get(AppPreferences.getStatusDuty())
        updateStatusView(statuses)

    }

    /**
     * Sets currentStatus first, then paints one of three states: the header text, a fixed
     * background color on titleDutyStatusId, and exactly one checked icon. Any status other than
     * ON_DUTY or ON_BREAK takes the off-duty branch.
     */
    private fun updateStatusView(currentStatus: DutyStatuses) {
        this.currentStatus = currentStatus
        if (DutyStatuses.ON_DUTY == currentStatus) {

            requireView().findViewById<TextView>(R.id.tv_dutyStatusName).setText(R.string.duty_on_status)
            requireView().findViewById<LinearLayout>(R.id.titleDutyStatusId).setBackgroundColor(Color.parseColor("#43A047"))
            requireView().findViewById<ImageView>(R.id.iv_onDutyCheck).setImageResource(R.drawable.ic_checked_green)
            requireView().findViewById<ImageView>(R.id.iv_onBreakCheck).setImageResource(R.drawable.ic_unchecked)
            requireView().findViewById<ImageView>(R.id.iv_offDutyCheck).setImageResource(R.drawable.ic_unchecked)


        } else if (DutyStatuses.ON_BREAK == currentStatus) {

            requireView().findViewById<TextView>(R.id.tv_dutyStatusName).setText(R.string.break_on_status)
            requireView().findViewById<LinearLayout>(R.id.titleDutyStatusId).setBackgroundColor(Color.parseColor("#FF8F00"))
            requireView().findViewById<ImageView>(R.id.iv_onDutyCheck).setImageResource(R.drawable.ic_unchecked)
            requireView().findViewById<ImageView>(R.id.iv_onBreakCheck).setImageResource(R.drawable.ic_checked_orange)
            requireView().findViewById<ImageView>(R.id.iv_offDutyCheck).setImageResource(R.drawable.ic_unchecked)
        } else {
            requireView().findViewById<TextView>(R.id.tv_dutyStatusName).setText(R.string.duty_off_status)
            requireView().findViewById<LinearLayout>(R.id.titleDutyStatusId).setBackgroundColor(Color.parseColor("#D32F2F"))
            requireView().findViewById<ImageView>(R.id.iv_onDutyCheck).setImageResource(R.drawable.ic_unchecked)
            requireView().findViewById<ImageView>(R.id.iv_onBreakCheck).setImageResource(R.drawable.ic_unchecked)
            requireView().findViewById<ImageView>(R.id.iv_offDutyCheck).setImageResource(R.drawable.ic_checked_red)
        }
    }

    override fun getViewModel(): RosterViewModel {
        // ViewModelProviders returns the fragment's existing RosterViewModel if there is one;
        // otherwise the factory lambda creates a new one.
        return ViewModelProviders.of(this, CreatorViewModelFactory { RosterViewModel() }).get(RosterViewModel::class.java)
    }

    private fun openLocationCheckIn() {

        // Request code 10 ties the result back to the on-duty branch in onActivityResult.
        startActivityForResult(
            Intent(activity, LocationCheckInActivity::class.java),
            10
        )

    }

    /**
     * Below API 21 the picker is a DatePicker inside a MaterialDialog; from API 21 up it is the
     * platform DatePickerDialog. Both cap the date at the current time, and on confirm they copy
     * the picked year, month and day into calendar, which starts at today.
     */
    private fun showDatePicker() {
        val calendar = GregorianCalendar()

        if (Build.VERSION.SDK_INT < 21) {
            var dialog: MaterialDialog? = null
            val view = layoutInflater.inflate(R.layout.date_view, null)
            val datePicker: DatePicker = view.findViewById(R.id.date_picker) as DatePicker
            // Setting maxDate to the current time stops future dates from being picked.
            datePicker.maxDate = System.currentTimeMillis()
            val context = context
            if (context != null) {
                val builder = MaterialDialog.Builder(context)
                builder.title(getString(R.string.date_of_birth))
                builder.customView(view, false)
                builder.onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {

                        calendar.set(Calendar.YEAR, datePicker.year)
                        calendar.set(Calendar.MONTH, datePicker.month)
                        calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth())
                        dialog.dismiss()
                    }
                })
                builder.onNegative(DismissDialogListener)
                // With autoDismiss off, each button callback closes the dialog itself: the
                // positive callback after copying the date, and DismissDialogListener on cancel.
                builder.autoDismiss(false)
                builder.positiveText(R.string.done)
                builder.negativeText(android.R.string.cancel)
                dialog = builder.build()

            }

            dialog!!.show()
        } else {
            val dialog: DatePickerDialog?
            if (context == null) {
                dialog = null

            } else {
                // The picker opens on calendar's fields, which hold today's date because calendar
                // was just created; EmptyDateSetListener ignores the framework's date-set
                // callback.
                dialog = DatePickerDialog(
                    context,
                    R.style.MyDatePickerDialogTheme, EmptyDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
                )

            }
            if (dialog != null) {
                val datePicker: DatePicker = dialog.getDatePicker()
                datePicker.maxDate = System.currentTimeMillis()
                // An AlertDialog creates its buttons only when it is shown, so the styling and the
                // listener swap must come after show().
                dialog.show()
                val button: Button = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                button.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent))
                button.setTextColor(ContextCompat.getColor(requireContext(), R.color.main_bg))
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent))
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.main_bg))
                // Replacing the positive button's click listener means DatePickerOkListener, not
                // the dialog's own handler, copies the date and dismisses the dialog.
                button.setOnClickListener(DatePickerOkListener(dialog, calendar))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 1008 matches the code used in openQrScanner. The scanner opens only when the first grant
        // result is PERMISSION_GRANTED; a denial does nothing.
        if (requestCode == 1008 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            QRCodeScannerActivity.startScanner(activity)
        }
    }

    private fun openQrScanner() {

        // The runtime camera permission is checked only on API 23 and up; older versions start the
        // scanner straight away.
        if (Build.VERSION.SDK_INT > 22 && ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), 1008)
        } else {
            QRCodeScannerActivity.startScanner(activity)

        }


    }

    /**
     * Left empty because the positive button is rebound to DatePickerOkListener, which reads the
     * picker directly.
     */
    private object EmptyDateSetListener : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(picker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        }
    }

    /**
     * Used for the negative button because autoDismiss(false) would otherwise keep the dialog
     * open.
     */
    private object DismissDialogListener : MaterialDialog.SingleButtonCallback {
        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
            dialog.dismiss()
        }
    }

    /**
     * Holds the shown dialog and the calendar from showDatePicker, and writes the picked date into
     * that same calendar object.
     */
    private class DatePickerOkListener(private val dialog: DatePickerDialog, private val calendar: GregorianCalendar) : View.OnClickListener {
        override fun onClick(v: View) {
            val datePicker: DatePicker = dialog.getDatePicker()
            calendar.set(Calendar.YEAR, datePicker.year)
            calendar.set(Calendar.MONTH, datePicker.month)
            calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth())
            dialog.dismiss()
        }
    }

    companion object {
        /**
         * Relies on the default layout argument, so the fragment uses R.layout.roster_ciew.
         */
        @JvmStatic
        fun newInstance(): Fragment {
            return RosterNewFragment()
        }

    }


}
