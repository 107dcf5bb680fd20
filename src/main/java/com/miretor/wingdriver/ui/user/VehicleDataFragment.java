/*
 * Loads the driver's profile and lets the driver view and edit its vehicle: make, model, body
 * type, colour, registration year, plate number and cargo capacity. onViewCreated binds the views
 * and starts a background profile load; on success populateVehicle copies the vehicle into the
 * labels and the four selected-item fields. Picker dialogs and the year picker change those fields
 * and labels. Only the save button writes them back into the driver's vehicle and then sends the
 * whole driver through ApplyDriverTask. The driver object and the transfer map are kept across
 * recreation through the saved state.
 */
package com.miretor.wingdriver.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.FileUploadData;
import com.miretor.wingdriver.data.SelectItem;
import com.miretor.wingdriver.data.TaxiType;
import com.miretor.wingdriver.data.Vehicle;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.ui.ApplyDriverTask;
import com.miretor.wingdriver.ui.BaseActivity2;
import com.miretor.wingdriver.ui.ViewCacheFragment;
import com.miretor.wingdriver.utility.DialogArgs;
import com.miretor.wingdriver.utility.FontUtils;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.shipox.driver.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class VehicleDataFragment extends ViewCacheFragment implements View.OnClickListener {
    private View content;
    private ProgressBar progressBar;
    private int keyImageUpload = 0;
    private List<FileUploadData> observers = new ArrayList<FileUploadData>();
    /**
     * Saved to and restored from the instance state, and emptied on each resume.
     */
    private HashMap<Integer, Integer> transferRecordMaps = new HashMap<Integer, Integer>();

    private TextView tvMakeTitle;
    private TextView tvMake;
    private RelativeLayout layoutMake;

    private TextView tvModelTitle;
    private TextView tvModel;
    private RelativeLayout layoutModel;

    private TextView tvBodyTypeTitle;
    private TextView tvBodyType;
    private RelativeLayout layoutBodyType;

    private TextView tvColorTitle;
    private TextView tvColor;
    private RelativeLayout layoutColor;

    private TextView tvRegistrationDateTitle;
    private TextView tvRegistrationYear;
    private RelativeLayout layoutRegistrationYear;
    private MaterialEditText etWeighCapacity;
    private MaterialEditText etRegistrationNumber;

    private Button btnSave;

    /**
     * Null until the profile load succeeds or a saved instance restores it; the year picker and
     * the save button do nothing while it is null.
     */
    private Driver driver;

    /**
     * Current choices, seeded from the loaded vehicle and changed by the pickers; they reach the
     * vehicle only when saving.
     */
    private SelectItem makeItem;
    private SelectItem modelItem;
    private SelectItem bodyTypeItem;
    private SelectItem colorItem;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores what onSaveInstanceState stored. The profile load started in onViewCreated
        // still runs, and when it returns a driver that driver replaces the restored one.
        if (savedInstanceState != null) {
            driver = (Driver) savedInstanceState.getSerializable("driver");
            transferRecordMaps = (HashMap<Integer, Integer>) savedInstanceState.getSerializable("transferRecordMaps");
        }
    }

    @Override
    public void onClick(View v) {
        // Every clickable row and the save button share this handler, keyed by view id.
        switch (v.getId()) {
            case R.id.layoutRegistrationYear: {
                // The picker needs the loaded profile, so it does not open before then.
                if (driver == null) {
                    return;
                }
                showRegistrationYearPicker();
            }
            break;
            case R.id.layoutMake: {
                SelectItem selectItem = new SelectItem();
                selectItem.setCode("vehicle_make");

                // selectedItem carries the reference query, here the vehicle_make code, and
                // selectedChoiceCode carries the current choice when there is one.
                SelectItemDialog selectItemDialog = new SelectItemDialog();
                Bundle args = DialogArgs.createArguments(getString(R.string.title_select_make), null, 6);
                args.putSerializable("selectedItem", selectItem);
                if (makeItem != null) {
                    args.putString("selectedChoiceCode", makeItem.getCode());
                }
                selectItemDialog.setArguments(args);
                selectItemDialog.show(getActivity().getSupportFragmentManager(), "new_make");

                selectItemDialog.setOnSelectItemListener((requestCode, item) -> onMakeSelected(requestCode, item));
            }
            break;
            case R.id.layoutModel: {
                // Models are listed per make, so a make must be chosen first.
                if (makeItem == null) {
                    ToastUtils.show(getActivity(), R.string.pls_select_make);
                    return;
                }
                SelectItem selectItem = new SelectItem();
                // The query puts the chosen make's code in the code field and vehicle_model in the
                // Gparent code field.
                selectItem.setCode(makeItem.getCode());
                selectItem.setGparentCode("vehicle_model");
                SelectItemDialog selectItemDialog = new SelectItemDialog();
                Bundle args = DialogArgs.createArguments(getString(R.string.title_select_model), null, 7);
                args.putSerializable("selectedItem", selectItem);
                if (modelItem != null) {
                    args.putString("selectedChoiceCode", modelItem.getCode());
                }
                selectItemDialog.setArguments(args);
                selectItemDialog.show(getActivity().getSupportFragmentManager(), "new_model");

                selectItemDialog.setOnSelectItemListener((requestCode, item) -> onModelSelected(requestCode, item));
            }
            break;
            case R.id.layoutBodyType: {
                SelectItem selectItem = new SelectItem();
                selectItem.setCode("body_type");
                SelectItemDialog selectItemDialog = new SelectItemDialog();
                Bundle args = DialogArgs.createArguments(getString(R.string.title_body_type), null, 7);
                args.putSerializable("selectedItem", selectItem);
                if (bodyTypeItem != null) {
                    args.putString("selectedChoiceCode", bodyTypeItem.getCode());
                }
                selectItemDialog.setArguments(args);
                selectItemDialog.show(getActivity().getSupportFragmentManager(), "new_body_type");

                selectItemDialog.setOnSelectItemListener((requestCode, item) -> onBodyTypeSelected(requestCode, item));
            }
            break;
            case R.id.layoutColor: {
                // SelectItemDialog2 never reads selectedItem and loads the colour list itself, so
                // of the values put here only selectedChoiceCode affects it.
                SelectItemDialog2 selectItemDialog = new SelectItemDialog2();
                Bundle args = DialogArgs.createArguments(getString(R.string.title_color), null, 7);
                args.putSerializable("selectedItem", colorItem);
                if (colorItem != null) {
                    args.putString("selectedChoiceCode", colorItem.getCode());
                }
                selectItemDialog.setArguments(args);
                selectItemDialog.show(getActivity().getSupportFragmentManager(), "new_color");

                selectItemDialog.setSelectedListener((requestCode, item) -> onColorSelected(requestCode, item));
            }
            break;
            case R.id.btnSave: {
                // Checks run in a fixed order and stop at the first miss. A missing profile stops
                // silently; make, model, registration year and plate number each show their own
                // toast.
                if (driver == null) {
                    return;
                }
                if (makeItem == null) {
                    ToastUtils.show(getActivity(), R.string.pls_select_make);
                    return;
                }
                if (modelItem == null) {
                    ToastUtils.show(getActivity(), R.string.pls_select_model);
                    return;
                }
                // Not null here, since the driver field is only ever set just before
                // populateVehicle, which creates an empty vehicle when the profile has none.
                Vehicle vehicle = driver.getVehicle();
                // The year is read from the vehicle, not from the label, because only the picker's
                // Done action writes it there.
                if (vehicle.getRegYear() == null) {
                    ToastUtils.show(getActivity(), R.string.pls_enter_reg_year);
                    return;
                }
                if (TextUtils.isEmpty(etRegistrationNumber.getText())) {
                    ToastUtils.show(getActivity(), R.string.pls_enter_reg_number);
                    return;
                }
                vehicle.setMake(makeItem);
                vehicle.setModel(modelItem);
                // Body type and colour are optional; when they are unset the vehicle keeps what it
                // had.
                if (bodyTypeItem != null) {
                    vehicle.setBodyType(bodyTypeItem);
                }
                if (colorItem != null) {
                    vehicle.setColor(colorItem);
                }
                vehicle.setPlateNumber(etRegistrationNumber.getText().toString());
                // Cargo capacity is stored as raw text and may be empty.
                vehicle.setCargoCapacity(etWeighCapacity.getText().toString());

                // The services list is replaced, not extended, with LOGISTICS as its only entry.
                List<TaxiType> taxiTypes = new ArrayList<>();
                taxiTypes.add(TaxiType.LOGISTICS);

                driver.setServices(taxiTypes);
                saveVehicle();
            }
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vehicle_data_view, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Observers are dropped whenever the fragment pauses.
        if (observers != null && !observers.isEmpty()) {
            observers.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map is emptied on every resume, so entries restored in onActivityCreated do not last
        // past the next resume.
        clearTransferRecords();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the driver lets edits already written into its vehicle, such as the registration
        // year, survive recreation.
        outState.putSerializable("driver", driver);
        outState.putSerializable("transferRecordMaps", transferRecordMaps);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        content = view.findViewById(R.id.content);
        progressBar = view.findViewById(R.id.pb_loading);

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
        FontUtils.applyFont("fonts/Blogger_Sans.otf", tvMakeTitle, tvMake, tvModelTitle,
            tvModel, tvBodyTypeTitle, tvBodyType, tvColorTitle, tvColor,
            tvRegistrationDateTitle, tvRegistrationYear, etWeighCapacity, etRegistrationNumber);
        btnSave = view.findViewById(R.id.btnSave);

        layoutMake.setOnClickListener(this);
        layoutModel.setOnClickListener(this);
        layoutBodyType.setOnClickListener(this);
        layoutColor.setOnClickListener(this);
        layoutRegistrationYear.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        // Show the progress bar while the driver profile loads
        ViewUtils.setGone(progressBar, false);
        // Runs in the background. Both callbacks hide the progress bar and reveal the content, so
        // the form appears even when loading fails.
        DriverProfileLoader profileLoader = new DriverProfileLoader(getActivity(), userService) {
            @Override
            protected void onSuccess(Driver driver) throws Exception {
                super.onSuccess(driver);
                if (driver != null) {
                    // The parameter shadows the field, hence the qualified assignment; a null
                    // result leaves the field as it was.
                    VehicleDataFragment.this.driver = driver;
                    populateVehicle();
                }
                ViewUtils.setGone(progressBar, true);
                ViewUtils.setGone(content, false);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    // A 401 status opens the already-logged-in dialog, but only when the host is a
                    // BaseActivity2. Any other request error shows the server's message, and any
                    // other exception shows a generic error toast.
                    if (requestException.getStatus() == 401) {
                        if ((VehicleDataFragment.this.getActivity()) instanceof BaseActivity2) {
                            BaseActivity2 activity = (BaseActivity2) (VehicleDataFragment.this.getActivity());
                            activity.showAlreadyLoggedInDialog(activity);
                        }
                    } else {
                        ToastUtils.showText(VehicleDataFragment.this.getActivity(), requestException.getMessage());
                    }
                } else {
                    ToastUtils.show(VehicleDataFragment.this.getActivity(), R.string.error);
                }
                ViewUtils.setGone(progressBar, true);
                ViewUtils.setGone(content, false);
            }
        };
        profileLoader.execute();
    }

    private void populateVehicle() {
        Vehicle vehicle = driver.getVehicle();
        // Creating an empty vehicle here lets later code call driver.getVehicle() without a null
        // check.
        if (vehicle == null) {
            vehicle = new Vehicle();
            driver.setVehicle(vehicle);
        }
        // Only years after 1989 are shown. A stored 1985 leaves the label as it was, though the
        // picker still starts at 1985.
        if (vehicle.getRegYear() != null && vehicle.getRegYear() > 1989) {
            tvRegistrationYear.setText(String.valueOf(vehicle.getRegYear()));
        }

        // Each value present in the vehicle sets both its label and the matching selected item;
        // absent values leave both untouched.
        if (vehicle.getMake() != null) {
            tvMake.setText(vehicle.getMake().getName());
            makeItem = vehicle.getMake();
        }
        if (vehicle.getModel() != null) {
            tvModel.setText(vehicle.getModel().getName());
            modelItem = vehicle.getModel();
        }

        if (vehicle.getBodyType() != null) {
            tvBodyType.setText(vehicle.getBodyType().getName());
            bodyTypeItem = vehicle.getBodyType();
        }

        if (vehicle.getColor() != null) {
            tvColor.setText(vehicle.getColor().getName());
            colorItem = vehicle.getColor();
        }

        if (vehicle.getPlateNumber() != null) {
            etRegistrationNumber.setText(String.valueOf(vehicle.getPlateNumber()));
        }

        if (vehicle.getCargoCapacity() != null) {
            etWeighCapacity.setText(vehicle.getCargoCapacity());
        }
    }

    private void showRegistrationYearPicker() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.number_picker, null);
        final NumberPicker np = view.findViewById(R.id.numberPicker);
        // The range runs from 1980 up to the current year on the device clock.
        np.setMinValue(1980);
        GregorianCalendar calendar = new GregorianCalendar();
        np.setMaxValue(calendar.get(Calendar.YEAR));
        Vehicle vehicle = driver.getVehicle();
        // A stored year after 1979 is preselected; otherwise, as when none is stored, the picker
        // starts at the current year.
        if (vehicle.getRegYear() != null && vehicle.getRegYear() > 1979) {
            np.setValue(vehicle.getRegYear());
        } else {
            np.setValue(calendar.get(Calendar.YEAR));
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.registration_year);
        builder.customView(view, false);
        builder.positiveText(R.string.done);
        builder.negativeText(R.string.cancel);
        // Done writes the year into the vehicle captured here; Cancel only dismisses the dialog.
        builder.onPositive((dialog, which) -> onRegistrationYearPicked(vehicle, np, dialog, which));
        builder.onNegative((dialog, which) -> {
            dialog.dismiss();
        });
        builder.build().show();
    }

    private void saveVehicle() {
        // Sends the whole driver, not just the vehicle, through publicService.
        ApplyDriverTask applyDriverTask = new ApplyDriverTask(getActivity(), publicService, driver) {
            @Override
            protected void onSuccess(Driver driver) {
                super.onSuccess(driver);
                // Success means a returned driver that has an id; a null driver or a null id gives
                // the error toast.
                if (driver != null && driver.getId() != null) {
                    ToastUtils.show(VehicleDataFragment.this.getActivity(), R.string.success);
                } else {
                    ToastUtils.show(VehicleDataFragment.this.getActivity(), R.string.error);
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // Only request errors show their message here; other failures get no toast from
                // this code.
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    ToastUtils.showText(VehicleDataFragment.this.getActivity(), requestException.getMessage());
                }
            }
        };
        applyDriverTask.executeWithLoading();
    }

    private void clearTransferRecords() {
        transferRecordMaps.clear();
    }

    private void onMakeSelected(int requestCode, SelectItem item) {
        // A new make clears the model, since models are fetched per make, so the save check asks
        // for a model again.
        makeItem = item;
        modelItem = null;
        tvMake.setText(item.getName());
        tvModel.setText("");
    }

    private void onModelSelected(int requestCode, SelectItem item) {
        modelItem = item;
        tvModel.setText(item.getName());
    }

    private void onBodyTypeSelected(int requestCode, SelectItem item) {
        bodyTypeItem = item;
        tvBodyType.setText(item.getName());

    }

    private void onColorSelected(int requestCode, SelectItem item) {
        colorItem = item;
        tvColor.setText(item.getName());
    }

    private void onRegistrationYearPicked(Vehicle vehicle, NumberPicker np, MaterialDialog dialog, DialogAction which) {
        // Both the vehicle and the label take the picked value, so the save check on the year
        // passes from then on.
        vehicle.setRegYear(np.getValue());
        tvRegistrationYear.setText(String.valueOf(np.getValue()));
    }
}
