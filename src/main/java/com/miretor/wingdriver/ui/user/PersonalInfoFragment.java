/*
 * Shows and edits a driver's personal profile: name, email, phone split into country code and
 * national number, gender, birth date and spoken languages. When the view is created, a background
 * task fetches the country list for a spinner, and a profile loader fetches the driver; once the
 * driver arrives, populateFields copies it into the widgets. The save button checks the form,
 * writes the widget values back into the same Driver object and submits it through saveDriver. The
 * birth date, the gender text and the country list are kept in fields shared by the pickers, the
 * spinner listeners and the save handler.
 */
package com.miretor.wingdriver.ui.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.CountryItem;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.Language;
import com.miretor.wingdriver.data.MarketPlaceItem;
import com.miretor.wingdriver.data.SelectItem;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.ui.ApplyDriverTask;
import com.miretor.wingdriver.ui.BaseActivity2;
import com.miretor.wingdriver.ui.CountryListActivity;
import com.miretor.wingdriver.ui.ViewCacheFragment;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.AppUtils;
import com.miretor.wingdriver.utility.DateUtils;
import com.miretor.wingdriver.utility.FontUtils;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.shipox.driver.R;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;

public class PersonalInfoFragment extends ViewCacheFragment implements View.OnClickListener {
    private ProgressBar progressBar;
    private TextView countryTitle;
    private Spinner countryList;
    private View content;
    private MaterialEditText etFirstName;
    private MaterialEditText etLastName;
    private MaterialEditText etPhone;
    private MaterialEditText etPhoneCode;
    private MaterialEditText etEmail;
    private MaterialEditText etPassword;
    private TextView genderTitle;
    private Spinner genderList;
    private TextView tvDateTime;
    private EditText etOther;
    private RelativeLayout layoutBirthDay;
    private Button btnSave;
    private TableRow passwordRow;
    private AppCompatCheckBox chbArabic, chbEnglish, chbOther;

    /**
     * Kept only on the pre-Lollipop path, where the picker is a custom DatePicker inside this
     * dialog.
     */
    private MaterialDialog datePickerDialog;
    /**
     * Holds the birth date picked in the current picker session, despite its name. It is created
     * lazily by showBirthDatePicker, so both picker paths and their callbacks must run after it
     * exists.
     */
    private GregorianCalendar registrationYearCal;

    private Driver driver;
    /**
     * Holds the text of the selected gender spinner entry. The placeholder R.string.gender works
     * as a "nothing chosen" marker that the save handler rejects.
     */
    private String gender;
    private MarketPlaceItem placeItem;
    /**
     * Stays null if loading the countries failed. When loaded, its indexes match the country
     * spinner positions, because buildCountryItems adds one item per entry in the same order.
     */
    private ArrayList<MarketPlaceItem> marketPlaceItems;
    private PhoneNumberUtil phoneNumberUtil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.personal_view, container, false);
    }

    /**
     * The country task and the profile loader both run asynchronously and can finish in either
     * order. The profile callbacks only touch the driver fields, while the country task only fills
     * the spinner.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        gender = getString(R.string.gender);

        content = view.findViewById(R.id.content);
        progressBar = view.findViewById(R.id.pb_loading);

        new LoadCountriesTask().execute();
        etFirstName = view.findViewById(R.id.et_first_name);
        etLastName = view.findViewById(R.id.et_last_name);
        countryTitle = view.findViewById(R.id.countryTitle);
        countryList = view.findViewById(R.id.countryList);
        etPhoneCode = view.findViewById(R.id.etPhoneCode);
        etPhone = view.findViewById(R.id.et_phone);
        etEmail = view.findViewById(R.id.et_email);
        etPassword = view.findViewById(R.id.et_password);
        genderTitle = view.findViewById(R.id.genderTitle);
        genderList = view.findViewById(R.id.genderList);
        layoutBirthDay = view.findViewById(R.id.layoutBirthday);
        tvDateTime = view.findViewById(R.id.tv_date_time);
        chbArabic = view.findViewById(R.id.chbArabic);
        chbEnglish = view.findViewById(R.id.chbEnglish);
        chbOther = view.findViewById(R.id.chbOther);
        etOther = view.findViewById(R.id.et_other);
        btnSave = view.findViewById(R.id.btnSave);
        passwordRow = view.findViewById(R.id.passwordRow);

        FontUtils.applyFont("fonts/Blogger_Sans.otf", etFirstName, etLastName, countryTitle, etPhoneCode, etPhone, etEmail,
                genderTitle, tvDateTime, etOther);

        btnSave.setOnClickListener(this);
        layoutBirthDay.setOnClickListener(this);

        chbOther.setOnCheckedChangeListener((buttonView, isChecked) -> setOtherLanguageEnabled(buttonView, isChecked));

        etPhoneCode.setOnClickListener(v -> openCountryList(v));

        setupGenderSpinner();

        // Editing the password is not offered here, so its row is turned off. The progress bar is
        // toggled on until the profile callback toggles it back and reveals the content.
        ViewUtils.setGone(passwordRow, true);
        ViewUtils.setGone(progressBar, false);
        new DriverProfileLoader(getActivity(), userService) {
            @Override
            protected void onSuccess(Driver driver) throws Exception {
                super.onSuccess(driver);
                // A null driver leaves the form empty, and the save button then returns early
                // because driver is still null.
                if (driver != null) {
                    PersonalInfoFragment.this.driver = driver;
                    PersonalInfoFragment.this.populateFields();
                }
                ViewUtils.setGone(PersonalInfoFragment.this.progressBar, true);
                ViewUtils.setGone(PersonalInfoFragment.this.content, false);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // A 401 status gets the shared "already logged in" dialog, but only when hosted by
                // a BaseActivity2. Other request failures show the server message, and anything
                // else shows the generic error.
                if (e instanceof RequestException) {
                    RequestException re = (RequestException) e;
                    if (re.getStatus() == 401) {
                        if (PersonalInfoFragment.this.getActivity() instanceof BaseActivity2) {
                            BaseActivity2 activity = (BaseActivity2) PersonalInfoFragment.this.getActivity();
                            activity.showAlreadyLoggedInDialog(activity);
                        }
                    } else {
                        ToastUtils.showMessage(PersonalInfoFragment.this.getActivity(), re.getMessage());
                    }
                } else {
                    ToastUtils.showToast(PersonalInfoFragment.this.getActivity(), R.string.error);
                }
                // Both the success and failure paths end by swapping the progress bar for the
                // content, so the form is shown even when loading failed.
                ViewUtils.setGone(PersonalInfoFragment.this.progressBar, true);
                ViewUtils.setGone(PersonalInfoFragment.this.content, false);
            }
        }.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 8 is the one openCountryList starts CountryListActivity with. Only the
        // phone code is taken from the chosen country.
        if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            final CountryItem item = (CountryItem) data.getSerializableExtra("countryItem");
            if (item != null) {
                etPhoneCode.setText(item.getPhoneCode());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                // The checks run in a fixed order, and the first failure shows its toast and
                // aborts: driver loaded, gender chosen, at least one language ticked, birth date
                // set, and the "other" text filled when that box is ticked. Nothing on the driver
                // is changed until all of them pass.
                if (driver == null) return;

                // The gender spinner's first entry is the placeholder text, so an equal string
                // means the user never picked male or female.
                if (getString(R.string.gender).equals(gender)) {
                    ToastUtils.showToast(getActivity(), R.string.pls_choose_gender);
                    return;
                }

                if (!chbArabic.isChecked() && !chbEnglish.isChecked() && !chbOther.isChecked()) {
                    ToastUtils.showToast(getActivity(), R.string.pls_choose_language);
                    return;
                }

                if (driver.getBirthDate() == null) {
                    ToastUtils.showToast(getActivity(), R.string.pls_enter_birthday);
                    return;
                }

                if (chbOther.isChecked() && TextUtils.isEmpty(etOther.getText())) {
                    ToastUtils.showToast(getActivity(), R.string.pls_set_language);
                    return;
                }
                // Languages are stored in a fixed order: Arabic, English, then the free text. The
                // Arabic and English entries use the enum values, so populateFields can tell them
                // apart from the custom entry.
                List<String> languages = new ArrayList<>();
                if (chbArabic.isChecked()) {
                    languages.add(Language.ARABIC.getValue());
                }
                if (chbEnglish.isChecked()) {
                    languages.add(Language.ENGLISH.getValue());
                }
                if (chbOther.isChecked()) {
                    languages.add(etOther.getText().toString());
                }
                driver.setLanguages(languages);

                driver.setFirstName(etFirstName.getText().toString());
                driver.setLastName(etLastName.getText().toString());
                driver.setEmail(etEmail.getText().toString());
                // The email doubles as the login, so changing the email also changes the login
                // sent to the server.
                driver.setLogin(etEmail.getText().toString());
                // Any "+" typed in the code field is stripped and a single one is prepended, and
                // only the national part is trimmed. For example, a code of "+971" and a number of
                // " 501234567 " become "+971501234567".
                driver.setPhone("+" + etPhoneCode.getText().toString().replaceAll("\\+", "") + etPhone.getText().toString().trim());
                // Anything other than the male label counts as female. The placeholder was already
                // rejected above, so only the female label can reach this branch as false.
                driver.setMale(getString(R.string.male).equalsIgnoreCase(gender));
                AppUtils.hideKeyboard(etFirstName);
                AppUtils.hideKeyboard(etLastName);
                saveDriver();
                break;
            case R.id.layoutBirthday:
                showBirthDatePicker();
                break;
        }
    }

    /**
     * Turning "other" off disables the text field and clears it. Turning it back on starts from an
     * empty field.
     */
    private void setOtherLanguageEnabled(CompoundButton button, boolean isChecked) {
        etOther.setEnabled(isChecked);
        if (!isChecked) {
            etOther.setText("");
        }
    }

    /**
     * Started from the host activity with request code 8, which onActivityResult checks for.
     */
    private void openCountryList(View v) {
        Intent intent = new Intent(getActivity(), CountryListActivity.class);
        getActivity().startActivityForResult(intent, 8);
    }

    /**
     * This handles the positive button on the pre-Lollipop path. A fresh calendar keeps the
     * current time of day, and only year, month and day are replaced. The dialog is built with
     * autoDismiss(false), so it has to be dismissed here.
     */
    private void applyPickedBirthDate(final DatePicker datePicker, MaterialDialog dialog, DialogAction which) {
        registrationYearCal = new GregorianCalendar();
        registrationYearCal.set(Calendar.YEAR, datePicker.getYear());
        registrationYearCal.set(Calendar.MONTH, datePicker.getMonth());
        registrationYearCal.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
        if (driver != null) {
            driver.setBirthDate(registrationYearCal.getTime());
        }
        tvDateTime.setText(DateUtils.formatDate(registrationYearCal.getTime()));
        dialog.dismiss();
    }

    /**
     * Registered as the platform dialog's date-set listener. It only updates the calendar, not the
     * driver or the label.
     */
    private void setRegistrationDate(DatePicker view, int year, int month, int day) {
        registrationYearCal.set(Calendar.YEAR, year);
        registrationYearCal.set(Calendar.MONTH, month);
        registrationYearCal.set(Calendar.DAY_OF_MONTH, day);
    }

    /**
     * Replaces the platform dialog's positive-button handling. It reads the date straight from the
     * picker, stores it on the driver, updates the label and dismisses the dialog. If the driver
     * has not loaded yet, only the label changes, and the save check for a birth date will still
     * fail.
     */
    private void onDatePickerConfirmed(DatePickerDialog picker, View button) {
        registrationYearCal.set(Calendar.YEAR, picker.getDatePicker().getYear());
        registrationYearCal.set(Calendar.MONTH, picker.getDatePicker().getMonth());
        registrationYearCal.set(Calendar.DAY_OF_MONTH, picker.getDatePicker().getDayOfMonth());
        if (driver != null) {
            driver.setBirthDate(registrationYearCal.getTime());
        }
        tvDateTime.setText(DateUtils.formatDate(registrationYearCal.getTime()));
        picker.dismiss();
    }

    /**
     * Must run only after driver is set. It is called from the profile loader's success callback.
     */
    private void populateFields() {
        etFirstName.setText(driver.getFirstName());
        etLastName.setText(driver.getLastName());
        etEmail.setText(driver.getEmail());

        phoneNumberUtil = App.getPhoneNumberUtil();
        if (!TextUtils.isEmpty(driver.getPhone())) {
            try {
                // "AE" is used as the default region only for numbers without a leading "+". For
                // example, "+966501234567" gives code 966 and national number 501234567. If
                // parsing fails, both phone fields keep whatever they held before.
                Phonenumber.PhoneNumber number = phoneNumberUtil.parse(driver.getPhone(), "AE");
                etPhoneCode.setText(number.getCountryCode() + "");
                etPhone.setText(number.getNationalNumber() + "");
            } catch (NumberParseException e) {
                e.printStackTrace();
            }
        } else {
            etPhone.setText("");
        }

        // Positions 1 and 2 match the male and female entries added in setupGenderSpinner. gender
        // is also set directly, so saving works even before the spinner listener fires.
        if (driver.isMale()) {
            genderList.setSelection(1);
            gender = getString(R.string.male);
        } else {
            genderList.setSelection(2);
            gender = getString(R.string.female);
        }

        if (driver.getBirthDate() != null) {
            tvDateTime.setText(DateUtils.formatDate(driver.getBirthDate()));
        }

        if (driver.getLanguages() != null) {
            chbArabic.setChecked(driver.getLanguages().contains(Language.ARABIC.getValue()));
            chbEnglish.setChecked(driver.getLanguages().contains(Language.ENGLISH.getValue()));
            // Every value other than the Arabic and English values ticks "other". If there are
            // several, the last one ends up in the text field.
            for (String lang : driver.getLanguages()) {
                if (!lang.equals(Language.ARABIC.getValue()) && !lang.equals(Language.ENGLISH.getValue())) {
                    chbOther.setChecked(true);
                    etOther.setText(lang);
                }
            }
        }
    }

    /**
     * Fetches the countries off the main thread and builds the spinner back on it. Failures are
     * only printed, leaving marketPlaceItems null, which produces an empty spinner.
     */
    class LoadCountriesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                loadCountries();
            } catch (Exception err) {
                err.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The fragment may have been detached while the request ran. In that case the spinner
            // is not built, because it needs the activity for its adapter.
            if (hasActivity()) {
                setupCountrySpinner();
            }
        }
    }

    private void loadCountries() {
        try {
            // The fetched list replaces the field wholesale. JSON and IO failures leave the
            // previous value, which is null on first load.
            marketPlaceItems = userService.getCountry();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setupCountrySpinner() {
        List<SelectItem> countryItems = buildCountryItems();
        ArrayAdapter<SelectItem> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, countryItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countryList.setAdapter(adapter);
        // The spinner is shown read-only. The selection comes from the stored country short name,
        // not from the user.
        countryList.setEnabled(false);
        int i = 0;

        String cname = AppPreferences.getCountryShortName();
        if (marketPlaceItems != null && marketPlaceItems.size() > 0) {
            // i tracks the spinner position of each entry, because the adapter list is built in
            // the same order. If several entries match, the last one is selected, and with no
            // match the selection stays at the first item.
            for (MarketPlaceItem item : marketPlaceItems) {
                if (item != null && item.getCountry() != null && cname.equalsIgnoreCase(item.getCountry().getShortName())) {
                    countryList.setSelection(i);
                }
                i++;
            }
        } else {
            countryList.setSelection(0);
        }

        countryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {

                // ArrayAdapter reports an item's position as its id, so this indexes
                // marketPlaceItems by spinner position. If this fires after populateFields, the SA
                // or AE code replaces the code parsed from the driver's phone.
                placeItem = marketPlaceItems.get((int) countryList.getSelectedItemId());
                if ("SA".equalsIgnoreCase(placeItem.getCountry().getShortName())) {
                    etPhoneCode.setText(getString(R.string.phone_code_sa));
                } else {
                    etPhoneCode.setText(getString(R.string.phone_code_ae));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * The entries are ordered placeholder, male, female. onClick relies on the placeholder text,
     * and populateFields relies on positions 1 and 2.
     */
    private void setupGenderSpinner() {
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.gender));
        items.add(getString(R.string.male));
        items.add(getString(R.string.female));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderList.setAdapter(adapter);

        genderList.setSelection(0);

        genderList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                // The stored value is the displayed label. The save handler compares it with the
                // localized male and gender strings.
                gender = genderList.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                gender = getString(R.string.gender);
            }
        });
    }

    /**
     * The calendar is reused across openings, so the platform dialog starts on the last picked
     * date, or today the first time. Future dates are blocked on both paths by setting the max
     * date to now.
     */
    private void showBirthDatePicker() {
        if (registrationYearCal == null) {
            registrationYearCal = new GregorianCalendar();
        }

        final DatePickerDialog.OnDateSetListener datePickerListener;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            final LayoutInflater inflater = getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.date_view, null);
            final DatePicker datePicker = dialogView.findViewById(R.id.date_picker);
            datePicker.setMaxDate(System.currentTimeMillis());
            final MaterialDialog.Builder builder = new MaterialDialog.Builder(Objects.requireNonNull(getActivity()));
            builder.title(getString(R.string.date_of_birth));

            builder.customView(dialogView, false);
            builder.onPositive((dialog, which) -> applyPickedBirthDate(datePicker, dialog, which));
            builder.onNegative((dialog, which) -> dialog.dismiss());
            // With auto-dismiss off, Cancel dismisses explicitly and Done dismisses inside
            // applyPickedBirthDate.
            builder.autoDismiss(false);
            builder.positiveText(R.string.done);
            builder.negativeText(android.R.string.cancel);

            datePickerDialog = builder.build();
            datePickerDialog.show();
        } else {
            datePickerListener = (view, selectedYear, selectedMonth, selectedDay) -> setRegistrationDate(view, selectedYear, selectedMonth, selectedDay);
            final int year = registrationYearCal.get(Calendar.YEAR);
            final int month = registrationYearCal.get(Calendar.MONTH);
            final int day = registrationYearCal.get(Calendar.DAY_OF_MONTH);

            final DatePickerDialog picker = new DatePickerDialog(Objects.requireNonNull(getActivity()),
                    R.style.MyDatePickerDialogTheme,
                    datePickerListener,
                    year, month, day);
            picker.getDatePicker().setMaxDate(System.currentTimeMillis());
            picker.show();

            // The dialog's buttons are only available after show(), so restyling and rebinding
            // must follow it.
            final Button pickButton = picker.getButton(DialogInterface.BUTTON_POSITIVE);
            pickButton.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.transparent));
            pickButton.setTextColor(ContextCompat.getColor(getContext(), R.color.main_bg));

            final Button cancelButton = picker.getButton(DialogInterface.BUTTON_NEGATIVE);
            cancelButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            cancelButton.setTextColor(ContextCompat.getColor(getContext(), R.color.main_bg));

            // The default positive handling is replaced, so the driver's birth date and the label
            // are updated by onDatePickerConfirmed.
            pickButton.setOnClickListener(v -> onDatePickerConfirmed(picker, v));
        }

    }

    /**
     * Sends the mutated driver through ApplyDriverTask with a loading indicator. A result is
     * treated as saved only if the returned driver has an id. On a non-request exception, this
     * method adds no message of its own beyond what the base task does.
     */
    private void saveDriver() {
        new ApplyDriverTask(getActivity(), publicService, driver) {
            @Override
            protected void onSuccess(Driver updatedDriver) {
                super.onSuccess(updatedDriver);
                if (updatedDriver != null && updatedDriver.getId() != null) {
                    ToastUtils.showToast(PersonalInfoFragment.this.getActivity(), R.string.success);
                } else ToastUtils.showToast(PersonalInfoFragment.this.getActivity(), R.string.error);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                if (e instanceof RequestException) {
                    RequestException re = (RequestException) e;
                    ToastUtils.showMessage(PersonalInfoFragment.this.getActivity(), re.getMessage());
                }
            }
        }.executeWithLoading();
    }

    /**
     * One item per marketplace, keeping list order, with the marketplace id as the item id and the
     * country name as its label. It returns an empty list when the countries failed to load.
     */
    private List<SelectItem> buildCountryItems() {
        List<SelectItem> items = new ArrayList<>();

        if (marketPlaceItems == null) return items;

        for (MarketPlaceItem marketPlaceItem : marketPlaceItems) {
            items.add(new SelectItem(Long.valueOf(marketPlaceItem.getMarketPlaceId()), marketPlaceItem.getCountry().getCountryName()));
        }
        return items;
    }
}
