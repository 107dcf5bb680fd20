/*
 * Collects a driver's vehicle details in one step of a registration wizard, submits the driver to
 * the server, then signs in with the driver's email and password and opens the success screen.
 * Every click goes through onClick: picker dialogs write each choice into a selection field, into
 * vehicle and into a label, and Save checks those fields, fills the vehicle and runs
 * ApplyDriverTask. A driver id in the reply leads to startAuthentication, which fetches a token
 * and then the profile. The driver and the transfer map are saved in onSaveInstanceState and read
 * back in onActivityCreated.
 */
package com.miretor.wingdriver.accounts.documents;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.App;
import com.miretor.wingdriver.accounts.RegistrationSuccessActivity;
import com.miretor.wingdriver.accounts.RegistrationWizard;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.FileUploadData;
import com.miretor.wingdriver.data.SelectItem;
import com.miretor.wingdriver.data.TaxiType;
import com.miretor.wingdriver.data.User;
import com.miretor.wingdriver.data.Vehicle;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.ui.ApplyDriverTask;
import com.miretor.wingdriver.ui.user.SelectItemDialog;
import com.miretor.wingdriver.ui.user.SelectItemDialog2;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.AppUtils;
import com.miretor.wingdriver.utility.ContextTask;
import com.miretor.wingdriver.utility.DialogArgs;
import com.miretor.wingdriver.utility.FontUtils;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.base.BaseFragment;
import com.miretor.wingdriver.utility.base.Inject2;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.shipox.driver.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the click listener itself, so the one switch in onClick handles every layout and button
 * registered in onViewCreated.
 */
public class VehicleRegistrationFragment extends BaseFragment
        implements View.OnClickListener {
    /**
     * Assigned in onViewCreated and used by the save failure handler and by startAuthentication,
     * so both depend on the view having been created first.
     */
    Tracker tracker;
    private Button btnPrev, btnSave;
    private TextView tvMakeTitle, tvModelTitle, tvMake, tvModel, tvColorTitle, tvColor, tvBodyTypeTitle, tvBodyType;
    private TextView tvRegistrationYear, tvRegistrationDateTitle;
    private RelativeLayout layoutMake, layoutModel, layoutColor, layoutBodyType, layoutRegistrationYear;
    private User user;

    private MaterialDialog loadingDialog;
    private ContextTask<Driver> authenticationTask;
    private MaterialEditText etRegistrationNumber, etWeighCapacity;
    private View content;
    /**
     * The Save checks read these fields rather than vehicle, and Save writes make and model back
     * into vehicle from them before submitting.
     */
    private SelectItem makeItem, modelItem, colorItem, bodyTypeItem;
    /**
     * Set from driver.getVehicle() in onViewCreated and again after a restore; the selection
     * callbacks and the Save branch write into it.
     */
    private Vehicle vehicle;

    /**
     * The driver.
     */
    @Inject2
    private Driver driver;
    private int keyImageUpload = 0;
    /**
     * Cleared in onPause whenever it holds entries.
     */
    private List<FileUploadData> observers = new ArrayList<>();
    /**
     * Saved and restored through the instance state bundle and emptied on every onResume.
     */
    private HashMap<Integer, Integer> transferRecordMaps =
            new HashMap<Integer, Integer>();

    /**
     * selectedChoice must be non-null because its name is read for the label.
     */
    private void onBodyTypeSelected(int resultCode, SelectItem selectedChoice) {
        this.bodyTypeItem = selectedChoice;
        vehicle.setBodyType(bodyTypeItem);
        tvBodyType.setText(selectedChoice.getName());
    }

    private void onColorSelected(int resultCode, SelectItem selectedChoice) {
        this.colorItem = selectedChoice;
        vehicle.setColor(colorItem);
        tvColor.setText(selectedChoice.getName());
    }

    /**
     * Writes into the Vehicle captured when the picker was opened, which this parameter names in
     * place of the field; a value of 2015 shows as the label text "2015" through string
     * concatenation.
     */
    private void onRegYearSelected(Vehicle vehicle, NumberPicker picker,
                                   MaterialDialog dialog, DialogAction which) {
        vehicle.setRegYear(picker.getValue());
        tvRegistrationYear.setText(picker.getValue() + "");

    }

    /**
     * Builds a number picker dialog limited to 1980 up to the current calendar year; the year is
     * only written when the positive button is pressed.
     */
    private void showRegYearPicker() {
        View v = getLayoutInflater().inflate(R.layout.number_picker, null);
        NumberPicker picker = v.findViewById(R.id.numberPicker);
        picker.setMinValue(1980);
        Calendar now = new GregorianCalendar();
        picker.setMaxValue(now.get(Calendar.YEAR));

        Vehicle vehicle = driver.getVehicle();
        // A missing year, or one of 1979 or earlier, falls outside the picker range, so the picker
        // starts at the current year; a stored 1975 therefore opens at the current year and a
        // stored 2010 opens at 2010.
        if (vehicle.getRegYear() == null ||
                vehicle.getRegYear() <= 1979) {
            picker.setValue(now.get(Calendar.YEAR));
        } else {
            picker.setValue(vehicle.getRegYear());
        }
        MaterialDialog.Builder builder = new MaterialDialog
                .Builder(Objects.requireNonNull(getActivity()));
        builder.title(R.string.registration_year);
        builder.customView(v, false);
        builder.positiveText(R.string.done);
        builder.negativeText(R.string.cancel);
        builder.onPositive((dialog, which) -> {
            onRegYearSelected(vehicle, picker, dialog, which);
        });
        builder.onNegative((dialog, which) -> {
            dialog.dismiss();
        });
        builder.positiveColor(Color.parseColor("#2e3359"));
        builder.negativeColor(Color.parseColor("#2e3359"));
        builder.build().show();

    }

    /**
     * Called from onResume, so the map is empty each time the fragment returns to the foreground.
     */
    private void clearTransferRecords() {
        transferRecordMaps.clear();
    }

    /**
     * Used as the cancel listener of the sign-in progress dialog; the null check covers a cancel
     * before any task has been assigned.
     */
    private void cancelAuthentication(DialogInterface dialogInterface) {
        if (authenticationTask != null) authenticationTask.cancel(true);
    }

    /**
     * The model list depends on the make (the model dialog is keyed by the make's code), so a new
     * make clears the model in the field, in vehicle and on screen, and Save then asks for a model
     * again.
     */
    private void onMakeSelected(int resultCode, SelectItem selectedChoice) {
        this.makeItem = selectedChoice;
        vehicle.setMake(makeItem);
        this.modelItem = null;
        vehicle.setModel(null);
        tvMake.setText(selectedChoice.getName());
        tvModel.setText("");
    }

    private void onModelSelected(int resultCode, SelectItem selectedChoice) {
        this.modelItem = selectedChoice;
        vehicle.setModel(modelItem);
        tvModel.setText(selectedChoice.getName());
    }

    /**
     * With a driver, passes it as the "user" extra and starts the success screen for a result with
     * request code 2 through the activity, which stays open; with null, starts the screen plainly
     * and finishes the wizard activity.
     */
    public void openSuccessScreen(Driver driver) {
        if (driver != null) {
            Intent i = new Intent(getActivity(), RegistrationSuccessActivity.class);
            i.putExtra("user", driver);
            getActivity().startActivityForResult(i, 2);
        } else {
            startActivity(new Intent(getActivity(), RegistrationSuccessActivity.class));
            getActivity().finish();
        }
    }

    /**
     * In the fragment lifecycle this runs after onViewCreated, so it replaces the driver and
     * vehicle set there with the copies deserialized from the bundle.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            this.driver = (Driver) savedInstanceState.getSerializable("driver");
            if (this.driver != null)
                this.vehicle = this.driver.getVehicle();
            this.transferRecordMaps = (HashMap<Integer, Integer>) savedInstanceState.getSerializable("transferRecordMaps");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPrev:
                previousStep();
                break;

            // Checks run in order: make, model, registration year, plate number; the first one
            // missing shows a toast and stops. Body type, colour and cargo capacity are optional.
            case R.id.btnSave:
                if (makeItem == null) {
                    ToastUtils.showError(getActivity(), R.string.pls_select_make);
                    return;
                }
                if (modelItem == null) {
                    ToastUtils.showWarning(getActivity(), R.string.pls_select_model);
                    return;
                }
                if (vehicle.getRegYear() == null) {
                    ToastUtils.showWarning(getActivity(), R.string.pls_enter_reg_year);
                    return;
                }

                if (TextUtils.isEmpty(etRegistrationNumber.getText())) {
                    ToastUtils.showWarning(getActivity(), R.string.pls_enter_reg_number);
                    return;
                }

                // Copies the selection fields back into vehicle so that the submitted vehicle
                // matches what the screen shows, even if vehicle was replaced after the choices
                // were made.
                vehicle.setMake(makeItem);
                vehicle.setModel(modelItem);
                if (bodyTypeItem != null)
                    vehicle.setBodyType(bodyTypeItem);

                if (colorItem != null)
                    vehicle.setColor(colorItem);

                // Both values are stored as typed text; an empty cargo field becomes an empty
                // string.
                vehicle.setPlateNumber(etRegistrationNumber.getText().toString());
                vehicle.setCargoCapacity(etWeighCapacity.getText().toString());

                // Replaces whatever services the driver had with a list holding only LOGISTICS.
                List<TaxiType> services = new ArrayList<>(); // send logistics by default;
                services.add(TaxiType.LOGISTICS);
                driver.setServices(services);
                AppUtils.hideKeyboard(etRegistrationNumber);

                // Sound and vibration preferences are switched on before the driver is submitted.
                AppPreferences.saveSoundEnabled(true);
                AppPreferences.saveVibrationEnabled(true);
                // Sends the injected driver through ApplyDriverTask with its loading UI. On
                // success the returned driver is only used to check for an id, and sign-in then
                // uses the email and password held in the field driver.
                new

                        ApplyDriverTask(getActivity(), serviceProvider, driver) {
                            @Override
                            protected void onSuccess(Driver driver) {
                                super.onSuccess(driver);
                                if (driver != null && driver.getDriverId() != null) {
                                    startAuthentication();

                                } else {
                                    ToastUtils.showError(getActivity(), R.string.error);
                                }
                            }

                            @Override
                            protected void onException(Exception e) throws RuntimeException {
                                super.onException(e);
                                // Only request errors are shown to the user and reported to
                                // analytics as fatal exceptions; any other exception gets only the
                                // base class handling.
                                if (e instanceof RequestException) {
                                    RequestException requestException = (RequestException) e;
                                    ToastUtils.showErrorMessage(getActivity(), requestException.getMessage());
                                    tracker.send(new HitBuilders.ExceptionBuilder()
                                            .setDescription(
                                                    "Sign up intent:" + requestException.getMessage())
                                            .setFatal(true)
                                            .build());
                                }
                            }
                        }

                                .

                                        executeWithLoading();
                break;

            // Opens the lookup dialog for the "vehicle_make" list; passing the current code lets
            // the dialog mark the existing choice. The listener is attached after show and routes
            // the pick to onMakeSelected.
            case R.id.layoutMake:
                SelectItem item1 = new SelectItem();
                item1.setCode("vehicle_make");

                RegistrationWizard registrationWizard = (RegistrationWizard) getActivity();
                SelectItemDialog makeDialog = new SelectItemDialog();
                Bundle arguments1 = DialogArgs.createArguments(getString(R.string.title_select_make), null, 6);
                arguments1.putSerializable("selectedItem", item1);
                if (makeItem != null)
                    arguments1.putString("selectedChoiceCode", makeItem.getCode());
                makeDialog.setArguments(arguments1);
                makeDialog.show(registrationWizard.getSupportFragmentManager(), "new_make");
                makeDialog.setOnSelectItemListener((resultCode, selectedChoice) -> onMakeSelected(resultCode, selectedChoice));
                break;

            // Models are listed under the chosen make, so the make must be picked first. The query
            // item carries the make's code as its code and "vehicle_model" as its grandparent
            // code.
            case R.id.layoutModel:
                if (makeItem == null) {
                    ToastUtils.showError(getActivity(), R.string.pls_select_make);
                    return;
                }

                SelectItem item2 = new SelectItem();
                item2.setCode(makeItem.getCode());
                item2.setGparentCode("vehicle_model");

                RegistrationWizard registrationWizard1 = (RegistrationWizard) getActivity();
                SelectItemDialog modelDialog = new SelectItemDialog();
                Bundle arguments2 = DialogArgs.createArguments(getString(R.string.title_select_model), null, 7);
                arguments2.putSerializable("selectedItem", item2);
                if (modelItem != null)
                    arguments2.putString("selectedChoiceCode", modelItem.getCode());
                modelDialog.setArguments(arguments2);
                modelDialog.show(registrationWizard1.getSupportFragmentManager(), "new_model");
                modelDialog.setOnSelectItemListener((resultCode, selectedChoice) -> onModelSelected(resultCode, selectedChoice));

                break;

            // Same pattern as the make dialog but for the "body_type" list.
            case R.id.layoutBodyType:
                SelectItem item3 = new SelectItem();
                item3.setCode("body_type");

                RegistrationWizard registrationWizard2 = (RegistrationWizard) getActivity();
                SelectItemDialog bodyTypeDialog = new SelectItemDialog();
                Bundle arguments3 = DialogArgs.createArguments(getString(R.string.title_body_type), null, 7);
                arguments3.putSerializable("selectedItem", item3);
                if (bodyTypeItem != null)
                    arguments3.putString("selectedChoiceCode", bodyTypeItem.getCode());
                bodyTypeDialog.setArguments(arguments3);
                bodyTypeDialog.show(registrationWizard2.getSupportFragmentManager(), "new_body_type");
                bodyTypeDialog.setOnSelectItemListener((resultCode, selectedChoice) -> onBodyTypeSelected(resultCode, selectedChoice));

                break;
            // Colour uses SelectItemDialog2 and passes the current colorItem itself, which may be
            // null, as the selected item instead of a lookup code item.
            case R.id.layoutColor:
                RegistrationWizard registrationWizard3 = (RegistrationWizard) getActivity();
                SelectItemDialog2 colorDialog = new SelectItemDialog2();
                Bundle arguments4 = DialogArgs.createArguments(getString(R.string.title_color), null, 7);
                arguments4.putSerializable("selectedItem", colorItem);
                if (colorItem != null)
                    arguments4.putString("selectedChoiceCode", colorItem.getCode());
                colorDialog.setArguments(arguments4);
                colorDialog.show(registrationWizard3.getSupportFragmentManager(), "new_color");
                colorDialog.setSelectedListener((resultCode, selectedChoice) -> onColorSelected(resultCode, selectedChoice));

                break;

            case R.id.layoutRegistrationYear:
                showRegYearPicker();
                break;
            default:
                break;
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vehicle_step_view, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops any registered upload observers when the fragment leaves the foreground.
        if (observers != null && !observers.isEmpty()) {
            observers.clear();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        clearTransferRecords();
    }

    /**
     * Saves the whole driver, including the vehicle being edited, so onActivityCreated can restore
     * it after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("driver", this.driver);
        outState.putSerializable("transferRecordMaps", this.transferRecordMaps);
    }

    /**
     * Binds the views, sets the font and click listeners, then pre-fills the make, model, colour
     * and body type labels from the driver's vehicle.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tracker = ((App) getActivity().getApplication())
                .getTracker(
                        App.TrackerName.APP_TRACKER);

        tvMakeTitle = view.findViewById(R.id.tvMakeTitle);
        tvMake = view.findViewById(R.id.tvMake);
        layoutMake = view.findViewById(R.id.layoutMake);

        tvModelTitle = view.findViewById(R.id.tvModelTitle);
        tvModel = view.findViewById(R.id.tvModel);
        layoutModel = view.findViewById(R.id.layoutModel);

        tvBodyTypeTitle = view.findViewById(R.id.tvBodyTypeTitle);
        tvBodyType = view.findViewById(R.id.tvBodyType);
        layoutBodyType = view.findViewById(R.id.layoutBodyType);

        tvColorTitle = view.findViewById(R.id.tvColorTitle);
        tvColor = view.findViewById(R.id.tvColor);
        layoutColor = view.findViewById(R.id.layoutColor);

        tvRegistrationDateTitle = view.findViewById(R.id.tvRegistrationDateTitle);
        tvRegistrationYear = view.findViewById(R.id.tvRegistrationDate);
        layoutRegistrationYear = view.findViewById(R.id.layoutRegistrationYear);

        etWeighCapacity = view.findViewById(R.id.etWeighCapacity);
        etRegistrationNumber = view.findViewById(R.id.etRegistrationNumber);

        FontUtils.applyFont("fonts/Blogger_Sans.otf", tvMakeTitle, tvMake, tvModelTitle, tvModel,
                tvBodyTypeTitle, tvBodyType, tvColorTitle, tvColor, tvRegistrationDateTitle,
                tvRegistrationYear, etWeighCapacity, etRegistrationNumber);

        btnSave = view.findViewById(R.id.btnSave);
        btnPrev = view.findViewById(R.id.btnPrev);

        layoutMake.setOnClickListener(this);
        layoutModel.setOnClickListener(this);
        layoutBodyType.setOnClickListener(this);
        layoutColor.setOnClickListener(this);
        layoutRegistrationYear.setOnClickListener(this);

        btnSave.setOnClickListener(this);
        btnPrev.setOnClickListener(this);

        // Without an injected driver there is nothing to edit, so the wizard activity is finished
        // and the rest of the setup is skipped.
        if (driver == null) {
            getActivity().finish();
            return;
        }
        this.vehicle = driver.getVehicle();

        this.makeItem = this.vehicle.getMake();
        if (makeItem != null)
            tvMake.setText(makeItem.getName());

        this.modelItem = this.vehicle.getModel();
        if (modelItem != null)
            tvModel.setText(modelItem.getName());

        this.colorItem = this.vehicle.getColor();
        if (colorItem != null)
            tvColor.setText(colorItem.getName());

        this.bodyTypeItem = this.vehicle.getBodyType();
        if (bodyTypeItem != null)
            tvBodyType.setText(bodyTypeItem.getName());
    }

    /**
     * Sends a sign-up analytics event, shows a progress dialog, and signs in on a ContextTask. On
     * success it opens the success screen with the fetched profile.
     */
    public void startAuthentication() {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Sign up positive")
                .setAction("Click").setLabel("Sign up positive").build());
        final String email = driver.getEmail();
        final String password = driver.getPassword();
        // The progress dialog is built once and reused; if it exists but is hidden it is shown
        // again. It is cancelable, so cancelling it calls cancelAuthentication.
        if (loadingDialog == null) {
            final MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(
                    Objects.requireNonNull(getActivity()));
            dialogBuilder.content(R.string.login_activity_authenticating);
            dialogBuilder.progress(true, 0);
            dialogBuilder.progressIndeterminateStyle(false);
            dialogBuilder.cancelable(true);
            dialogBuilder
                    .cancelListener(VehicleRegistrationFragment.this::cancelAuthentication);
            loadingDialog = dialogBuilder.show();
        } else if (!loadingDialog.isShowing())
            loadingDialog.show();

        authenticationTask = new ContextTask<Driver>(getActivity()) {

            @Override
            public Driver call() throws Exception {

                // The profile request needs the token, so the two calls run in this order inside
                // the task's call method.
                String authToken = apiService.getAuthToken(email, password);
                return apiService.getDriverProfileWithToken(authToken);
            }

            @Override
            public void onSuccess(Driver driver) {
                loadingDialog.dismiss();
                // Puts the password used for sign-in onto the fetched profile before it is passed
                // to the success screen.
                driver.setPassword(password);
                openSuccessScreen(driver);

            }

            @Override
            protected void onException(final Exception e) throws RuntimeException {
                loadingDialog.dismiss();
                // Request errors show the server message and IO errors show the no-connection
                // text, both leaving the user on this step. Any other error is logged and shown,
                // and then openSuccessScreen(null) finishes the wizard.
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    ToastUtils.showErrorMessage(getActivity(), requestException.getMessage());
                } else if (e instanceof IOException) {
                    ToastUtils.showError(getActivity(), R.string.no_internet_con);
                } else {
                    timber.log.Timber.e(e,
                            "Exception requesting authenticated user");
                    ToastUtils.showException(getActivity(), e,
                            R.string.connection_failed);
                    // open the success screen without a signed-in driver
                    openSuccessScreen(null);
                }
            }
        };
        authenticationTask.execute();
    }

}
