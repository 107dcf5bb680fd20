/*
 * Runs a driver's duty-status screen. It shows the current status as a coloured header and check
 * marks, and lets the driver change that status, check in by QR code or by location, or open a
 * date picker. onViewCreated binds the views, routes the six cards to onClick and paints the
 * status saved in AppPreferences. Status taps go to the server through DutyStatusUpdater, and only
 * a true reply saves and repaints the new status, while a successful check-in result arriving in
 * onActivityResult sets on duty directly. currentStatus is the shared state: only
 * updateDutyStatusView writes it, and onClick reads it to skip requests for the status already
 * shown.
 */
package com.miretor.wingdriver.ui.roster;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.data.DutyStatuses;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.ui.BaseActivity2;
import com.miretor.wingdriver.ui.QRCodeScannerActivity;
import com.miretor.wingdriver.ui.ViewCacheFragment;
import com.miretor.wingdriver.ui.dashboard.BottomDashboardEvent;
import com.miretor.wingdriver.ui.user.DutyStatusUpdater;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.FontUtils;
import com.miretor.wingdriver.utility.ToastUtils;
import com.shipox.driver.R;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Objects;

/**
 * Implements OnClickListener itself so all six cards share one handler that dispatches on the
 * clicked view's id.
 */
public class RosterFragment extends ViewCacheFragment implements View.OnClickListener {


    @BindView(R.id.titleDutyStatusId)
    LinearLayout titleDutyStatusId;
    @BindView(R.id.tv_dutyStatusName)
    TextView tv_dutyStatusName;
    @BindView(R.id.cv_mySchedule)
    CardView cv_mySchedule;
    @BindView(R.id.tv_myScheduleTitle)
    TextView tv_myScheduleTitle;
    @BindView(R.id.cv_onDuty)
    CardView cv_onDuty;
    @BindView(R.id.tv_onDutyText)
    TextView tv_onDutyText;
    @BindView(R.id.iv_onDutyCheck)
    ImageView iv_onDutyCheck;
    @BindView(R.id.cv_onBreak)
    CardView cv_onBreak;
    @BindView(R.id.tv_onBreakText)
    TextView tv_onBreakText;
    @BindView(R.id.iv_onBreakCheck)
    ImageView iv_onBreakCheck;
    @BindView(R.id.cv_offDuty)
    CardView cv_offDuty;
    @BindView(R.id.tv_offDutyText)
    TextView tv_offDutyText;
    @BindView(R.id.iv_offDutyCheck)
    ImageView iv_offDutyCheck;
    @BindView(R.id.cv_checkInW_btn)
    CardView cv_checkInW_btn;
    @BindView(R.id.tv_checkInW)
    TextView tv_checkInW;
    @BindView(R.id.cv_checkInL_btn)
    CardView cv_checkInL_btn;
    @BindView(R.id.tv_checkInL)
    TextView tv_checkInL;


    /**
     * Status last painted on screen, null until onViewCreated first calls updateDutyStatusView;
     * onClick compares against it so tapping the already-active card sends no request.
     */
    private DutyStatuses currentStatus;


    /**
     * Sets no arguments; the initial status comes from AppPreferences in onViewCreated rather than
     * from the fragment's arguments.
     */
    public static RosterFragment newInstance(){
        RosterFragment fragment =new RosterFragment();
        return fragment;
    }

    /**
     * Records the status, then repaints header text, header colour and the three check icons so
     * that exactly one icon shows as checked. Only ON_DUTY and ON_BREAK have their own branches;
     * any other value, including null, takes the off-duty branch, so a missing or unrecognised
     * saved status is displayed as off duty.
     */
    private void updateDutyStatusView(DutyStatuses dutyStatuses) {
        currentStatus = dutyStatuses;
        if (DutyStatuses.ON_DUTY.equals(currentStatus)) {
            tv_dutyStatusName.setText(R.string.duty_on_status);
            titleDutyStatusId.setBackgroundColor(Color.parseColor("#43A047"));
            iv_onDutyCheck.setImageResource(R.drawable.ic_checked_green);
            iv_onBreakCheck.setImageResource(R.drawable.ic_unchecked);
            iv_offDutyCheck.setImageResource(R.drawable.ic_unchecked);
        } else if (DutyStatuses.ON_BREAK.equals(currentStatus)) {
            tv_dutyStatusName.setText(R.string.break_on_status);
            titleDutyStatusId.setBackgroundColor(Color.parseColor("#FF8F00"));
            iv_onDutyCheck.setImageResource(R.drawable.ic_unchecked);
            iv_onBreakCheck.setImageResource(R.drawable.ic_checked_orange);
            iv_offDutyCheck.setImageResource(R.drawable.ic_unchecked);
        } else {
            tv_dutyStatusName.setText(R.string.duty_off_status);
            titleDutyStatusId.setBackgroundColor(Color.parseColor("#D32F2F"));
            iv_onDutyCheck.setImageResource(R.drawable.ic_unchecked);
            iv_onBreakCheck.setImageResource(R.drawable.ic_unchecked);
            iv_offDutyCheck.setImageResource(R.drawable.ic_checked_red);
        }
    }

    private void startLocationCheckIn() {
        // Request code 10 is one of the two codes that onActivityResult treats as a successful
        // check-in.
        startActivityForResult(new Intent(getActivity(), LocationCheckInActivity.class), 10);
    }

    /**
     * Lets the user pick a date no later than today into a local calendar; API 21 and up use the
     * platform DatePickerDialog, and older versions use a MaterialDialog hosting the date_view
     * layout.
     */
    private void showDatePicker() {
        // Passed to autoDismiss, so the MaterialDialog stays open on button presses and its
        // positive and negative handlers must dismiss it themselves.
        final boolean isValidAge = false;
        // Starts at the current date, which also becomes the picker's initial selection.
        final GregorianCalendar calendar = new GregorianCalendar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            DatePickerDialog.OnDateSetListener onDateSetListener = (view, year, month, dayOfMonth) -> {

            };
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(activity, R.style.MyDatePickerDialogTheme, onDateSetListener, year, month, day);
            // Caps selection at the current moment, so future dates cannot be chosen.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
            // AlertDialog buttons are created when the dialog is shown, so they are fetched and
            // styled only after show(); before that getButton returns null.
            Button okButton = datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            okButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            okButton.setTextColor(ContextCompat.getColor(getContext(), R.color.main_bg));

            datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.main_bg));
            // Replacing the positive button's listener bypasses the dialog's own click handling,
            // so onDateSetListener does not run; this handler copies the picker's date into
            // calendar and then has to dismiss the dialog itself.
            okButton.setOnClickListener(v -> {
                calendar.set(Calendar.YEAR, datePickerDialog.getDatePicker().getYear());
                calendar.set(Calendar.MONTH, datePickerDialog.getDatePicker().getMonth());
                calendar.set(Calendar.DAY_OF_MONTH, datePickerDialog.getDatePicker().getDayOfMonth());
                datePickerDialog.dismiss();
            });


        } else {
            // Pre-Lollipop path: the DatePicker comes from an inflated layout and is shown as the
            // dialog's custom view.
            View view = getLayoutInflater().inflate(R.layout.date_view, null);
            final DatePicker datepicker = view.findViewById(R.id.date_picker);
            datepicker.setMaxDate(System.currentTimeMillis());
            Context context = getContext();
            Objects.requireNonNull(context);
            MaterialDialog.Builder dialog = new MaterialDialog.Builder(context);
            dialog.title(getString(R.string.date_of_birth));
            dialog.customView(view, false);
            dialog.onPositive((materialDialog, dialogAction) -> {
                calendar.set(Calendar.YEAR, datepicker.getYear());
                calendar.set(Calendar.MONTH, datepicker.getMonth());
                calendar.set(Calendar.DAY_OF_MONTH, datepicker.getDayOfMonth());
                materialDialog.dismiss();

            });
            dialog.onNegative((materialDialog, dialogAction) -> {
                materialDialog.dismiss();
            });
            dialog.autoDismiss(isValidAge);
            dialog.positiveText(R.string.done);
            dialog.negativeText(android.R.string.cancel);
            dialog.build().show();

        }
    }

    private void startQrScanner() {
        // Runtime permission checks apply from API 23, the first level above LOLLIPOP_MR1. Below
        // that level, or when camera access is already granted, the scanner opens directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult under code 1008; if the user
            // declines, the scanner is not started.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1008);
        } else {
            QRCodeScannerActivity.startScanner(getActivity());
        }
    }

    /**
     * Sends the status string through DutyStatusUpdater, started by showProgressAndExecute, and
     * changes local state only on a true result. A false result or an exception leaves both the
     * preferences and the view on the old status.
     */
    private void updateDutyStatusOnServer(String status) {
        new DutyStatusUpdater(getActivity(), userService, status) {

            @Override
            protected void onSuccess(Boolean result) throws Exception {
                super.onSuccess(result);
                if (result) {
                    // Saved before repainting, so the status that onViewCreated restores later
                    // matches what the server accepted.
                    AppPreferences.saveStatusDuty(status);
                    updateDutyStatusView(DutyStatuses.get(status));
                } else {
                    ToastUtils.showToast(RosterFragment.this.getActivity(), R.string.error);
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // Errors are split by type: HTTP 401, other request errors shown with the server's
                // message, IOException reported as no connection, and everything else as a generic
                // error.
                if (e instanceof RequestException) {
                    RequestException error = (RequestException) e;
                    // On 401 a BaseActivity2 host shows its already-logged-in dialog, and any
                    // other host activity is finished.
                    if (error.getStatus() == 401) {
                        if (RosterFragment.this.getActivity() instanceof BaseActivity2) {
                            ((BaseActivity2) RosterFragment.this.getActivity()).showAlreadyLoggedInDialog(((BaseActivity2) RosterFragment.this.getActivity()));
                        } else {
                            RosterFragment.this.getActivity().finish();
                        }
                    } else {
                        ToastUtils.showToastMessage(RosterFragment.this.getActivity(), error.getMessage());
                    }
                } else if (e instanceof IOException) {
                    ToastUtils.showToast(RosterFragment.this.getActivity(), R.string.no_internet_con);
                } else {
                    ToastUtils.showToast(RosterFragment.this.getActivity(), R.string.error);
                }
            }
        }.showProgressAndExecute();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful check-in (QR code or location) puts the driver on duty
        if ((requestCode == 2 || requestCode == 10) && resultCode == Activity.RESULT_OK) {
            DutyStatuses status = DutyStatuses.ON_DUTY;
            AppPreferences.saveStatusDuty(status.getValue());
            updateDutyStatusView(DutyStatuses.get(status.getValue()));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts the scanner only for the camera request and only when the first result is a
        // grant; an empty grantResults array, which the platform can deliver when the request is
        // interrupted, is ignored.
        if (requestCode == 1008 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            QRCodeScannerActivity.startScanner(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        // Each duty card sends a request only when it differs from currentStatus. For example,
        // with currentStatus ON_BREAK, tapping cv_onBreak does nothing and tapping cv_onDuty sends
        // ON_DUTY's value.
        switch (v.getId()) {

            case R.id.cv_checkInW_btn:
                startQrScanner();
                break;
            case R.id.cv_checkInL_btn:
                startLocationCheckIn();
                break;
            case R.id.cv_mySchedule:
                showDatePicker();
                break;
            case R.id.cv_onDuty:
                if (!DutyStatuses.ON_DUTY.equals(currentStatus)) {
                    updateDutyStatusOnServer(DutyStatuses.ON_DUTY.getValue());
                }
                break;
            case R.id.cv_onBreak:
                if (!DutyStatuses.ON_BREAK.equals(currentStatus)) {
                    updateDutyStatusOnServer(DutyStatuses.ON_BREAK.getValue());
                }
                break;
            case R.id.cv_offDuty:
                if (!DutyStatuses.OFF_DUTY.equals(currentStatus)) {
                    updateDutyStatusOnServer(DutyStatuses.OFF_DUTY.getValue());
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container itself.
        return inflater.inflate(R.layout.roster_ciew, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        // Looks the @BindView ids up in the activity's view hierarchy. This must come before the
        // font, listener and status calls below, which dereference those fields.
        ButterKnife.bind(this, activity);
        FontUtils.applyFonts("fonts/Blogger_Sans.otf", tv_dutyStatusName, tv_myScheduleTitle, tv_onDutyText, tv_onBreakText, tv_offDutyText, tv_checkInL, tv_checkInW);

        cv_mySchedule.setOnClickListener(this);
        cv_onDuty.setOnClickListener(this);
        cv_onBreak.setOnClickListener(this);
        cv_offDuty.setOnClickListener(this);
        cv_checkInW_btn.setOnClickListener(this);
        cv_checkInL_btn.setOnClickListener(this);

        // Paints the status last saved in AppPreferences, which also initialises currentStatus for
        // onClick.
        updateDutyStatusView(DutyStatuses.get(AppPreferences.getStatusDuty()));
        // Posts a BottomDashboardEvent carrying false on the default EventBus for whichever
        // subscribers are registered.
        EventBus.getDefault().post(new BottomDashboardEvent(false));


    }

}
