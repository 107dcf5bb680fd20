/*
 * Collects a new driver's personal details (name, country, phone, email, password, gender,
 * languages and birth date), checks them and writes them into a shared Driver object before
 * submitting. onViewCreated binds the views, starts a background load of marketplaces that later
 * fills the country spinner, and sets up the gender spinner. Picking a country sets placeItem and
 * fills the phone code, and the birth-date dialogs write straight into the driver. Pressing save
 * runs the field checks in onClick, asks the account API about the email, and only on a true
 * answer runs saveDriverAndContinue, which does the remaining checks, copies the fields and calls
 * submitRegistration.
 */
package com.miretor.wingdriver.accounts.documents;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.data.CountryItem;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.Language;
import com.miretor.wingdriver.data.MarketPlaceItem;
import com.miretor.wingdriver.data.SelectItem;
import com.miretor.wingdriver.data.Vehicle;
import com.miretor.wingdriver.data.client.CountryManager;
import com.miretor.wingdriver.ui.CountryListActivity;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.AppUtils;
import com.miretor.wingdriver.utility.ContextTask;
import com.miretor.wingdriver.utility.DateUtils;
import com.miretor.wingdriver.utility.FontUtils;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.base.BaseFragment;
import com.miretor.wingdriver.utility.base.Inject2;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.shipox.driver.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;

public class PersonalStepFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Marketplaces behind the country spinner, in the same order as its entries, so a spinner
     * position indexes straight into this list.
     */
    private ArrayList<MarketPlaceItem> marketPlaceItems;
    /**
     * Marketplace of the chosen country; null until the spinner reports a selection, and onClick
     * refuses to save while it is null.
     */
    private MarketPlaceItem placeItem;
    private MaterialEditText etFirstName, etLastName, etPhoneCode, etPhone, etEmail, etPassword;
    private TextView tvDateTime, countryTitle, genderTitle;
    private EditText etOther;
    private RelativeLayout layoutBirthDay;
    /**
     * Birth date as picked; created lazily by showBirthDatePicker and used to seed the dialog the
     * next time it opens.
     */
    private GregorianCalendar registrationYearCal;
    private CountryManager manager;
    /**
     * Text of the chosen gender spinner entry; it starts as the placeholder entry and is compared
     * as text when saving.
     */
    private String gender = "";
    private Button btnSave;
    /**
     * Written only by isValidPhoneNumber: reset to false on each call and set true just before it
     * returns true.
     */
    private boolean validPhoneNumber = false;
    private AppCompatCheckBox chbArabic, chbEnglish, chbOther;
    private MaterialDialog datePickerDialog;

    /**
     * Supplied by injection; onViewCreated creates a fresh Driver with an empty Vehicle when
     * nothing was injected.
     */
    @Inject2
    private Driver driver;

    private Spinner countryList;
    private Spinner genderList;

    public PersonalStepFragment() {

    }


    /**
     * Builds one spinner entry per marketplace, pairing its marketplace id with its country name;
     * a null list yields an empty list rather than an error.
     */
    private List<SelectItem> buildCountryItems() {

        List<SelectItem> selectItems = new ArrayList<>();
        if (marketPlaceItems == null) {
            return selectItems;
        }
        for (MarketPlaceItem marketPlaceItem : marketPlaceItems) {
            selectItems.add(new SelectItem(marketPlaceItem.getMarketPlaceId(), marketPlaceItem.getCountry().getCountryName()));
        }
        return selectItems;
    }

    /**
     * Null or empty text fails before the platform email pattern is tried.
     */
    private static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Clearing the text on uncheck keeps an earlier entry from being saved as a language once the
     * box is off.
     */
    private void onOtherLanguageToggled(CompoundButton buttonView, boolean isChecked) {
        etOther.setEnabled(isChecked);
        if (!isChecked) {
            etOther.setText("");
        }
    }

    /**
     * Request code 8 must match the check in onActivityResult, which reads the picked country's
     * phone code.
     */
    private void openCountryPicker(View view) {
        Intent intent = new Intent(getActivity(), CountryListActivity.class);
        startActivityForResult(intent, 8);
    }

    /**
     * Used by the dialog on devices older than Lollipop. A new calendar is made on each pick, so
     * its time of day is the current time and only the date fields come from the picker; the
     * dialog is built with autoDismiss off, so this method closes it.
     */
    private void onDatePicked(DatePicker datePicker, MaterialDialog dialog, DialogAction which) {
        registrationYearCal = new GregorianCalendar();
        registrationYearCal.set(GregorianCalendar.YEAR, datePicker.getYear());
        registrationYearCal.set(GregorianCalendar.MONTH, datePicker.getMonth());
        registrationYearCal.set(GregorianCalendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
        driver.setBirthDate(registrationYearCal.getTime());
        tvDateTime.setText(DateUtils.formatDate(registrationYearCal.getTime()));
        dialog.dismiss();
    }

    /**
     * Used on Lollipop and newer as the positive button's click handler. It writes into the
     * calendar that showBirthDatePicker created before opening the dialog, then stores the date on
     * the driver and shows it.
     */
    private void onLegacyDatePickerConfirmed(DatePickerDialog dialog, View view) {
        registrationYearCal.set(GregorianCalendar.YEAR, dialog.getDatePicker().getYear());
        registrationYearCal.set(GregorianCalendar.MONTH, dialog.getDatePicker().getMonth());
        registrationYearCal.set(GregorianCalendar.DAY_OF_MONTH, dialog.getDatePicker().getDayOfMonth());
        driver.setBirthDate(registrationYearCal.getTime());
        tvDateTime.setText(DateUtils.formatDate(registrationYearCal.getTime()));
        dialog.dismiss();
    }

    /**
     * Loads the marketplaces off the main thread and builds the country spinner once the load
     * ends.
     */
    class CountryLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Any failure is only printed; the list then keeps whatever it held before, which is
            // the empty list from onViewCreated unless the API call already replaced it.
            try {
                loadMarketPlaces();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The spinner is only set up while the fragment can still use its views and activity.
            if (isFragmentReady()) {
                setupCountrySpinner();
            }
        }
    }

    /**
     * Replaces the whole marketplace list with the API result; JSON and IO errors are printed and
     * leave the earlier list in place.
     */
    private void loadMarketPlaces() {
        try {
            marketPlaceItems = countryApi.getCountry();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter uses the entries from buildCountryItems, so entry position i stands for
     * marketPlaceItems.get(i).
     */
    private void setupCountrySpinner() {
        List<SelectItem> spinnerItems = buildCountryItems();
        ArrayAdapter<SelectItem> adapterStatus = new ArrayAdapter<SelectItem>(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_item, spinnerItems);
        adapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countryList.setAdapter(adapterStatus);

        String countryShortName = AppPreferences.getCountryShortName();
        // Selects the marketplace whose country short name matches the stored one, ignoring case;
        // the loop runs over every entry, so if several match, the last one stays selected.
        if (marketPlaceItems != null && marketPlaceItems.size() > 0) {
            int selectedIndex = 0;
            for (MarketPlaceItem marketPlaceItem : marketPlaceItems) {
                if (marketPlaceItem != null
                        && marketPlaceItem.getCountry() != null
                        && countryShortName.equalsIgnoreCase(marketPlaceItem.getCountry().getShortName())) {
                    countryList.setSelection(selectedIndex);
                }
                selectedIndex++;
            }
        }
        countryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // ArrayAdapter reports an item's position as its id, so this fetches the
                // marketplace at the selected position, then fills the phone code from the country
                // manager.
                placeItem = marketPlaceItems.get((int) countryList.getSelectedItemId());
                updatePhoneCode(placeItem.getCountry().getShortName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Three entries with the placeholder first; gender is set to the placeholder up front so it
     * has a value before any selection event arrives.
     */
    private void setupGenderSpinner() {
        gender = getString(R.string.gender);

        List<String> list = new ArrayList<String>();
        list.add(getString(R.string.gender));
        list.add(getString(R.string.male));
        list.add(getString(R.string.female));

        ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, list);
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderList.setAdapter(statusAdapter);
        genderList.setSelection(0);
        genderList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the shown text, not the position; saving later compares it with the male
                // string, ignoring case.
                gender = genderList.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                gender = getString(R.string.gender);
            }
        });
    }

    /**
     * Looks the country up in the local CountryManager by short name and shows its phone code.
     */
    private void updatePhoneCode(String shortName) {
        CountryItem countryItem = manager.getCountryItemByCode(shortName);
        etPhoneCode.setText(countryItem.getPhoneCode());
    }

    /**
     * Opens a birth-date picker limited to 1 January 1960 through 1 January 2002 (Calendar months
     * count from 0, so 0 is January). Older devices get a MaterialDialog around the date_view
     * layout; newer ones get the platform DatePickerDialog.
     */
    private void showBirthDatePicker() {
        if (registrationYearCal == null) {
            registrationYearCal = new GregorianCalendar();
        }

        Calendar maxMinimimCal = Calendar.getInstance();
        maxMinimimCal.set(2002, 0, 1);

        Calendar minimumCal = Calendar.getInstance();
        minimumCal.set(1960, 0, 1);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // The picker is not seeded from registrationYearCal here, so it opens on its default
            // date.
            View dialogView = getLayoutInflater().inflate(R.layout.date_view, null);

            DatePicker datePicker = dialogView.findViewById(R.id.date_picker);
            datePicker.setMaxDate(maxMinimimCal.getTimeInMillis());
            datePicker.setMinDate(minimumCal.getTimeInMillis());

            MaterialDialog.Builder builder =
                    new MaterialDialog.Builder(Objects.requireNonNull(getContext()));
            builder.title(getString(R.string.date_of_birth));
            builder.customView(dialogView, false);
            builder.onPositive((dialog, which) -> onDatePicked(datePicker, dialog, which));
            builder.onNegative((dialog, which) -> dialog.dismiss());
            builder.autoDismiss(false);
            builder.positiveText(R.string.done);
            builder.negativeText(android.R.string.cancel);
            datePickerDialog = builder.build();
            datePickerDialog.show();
        } else {
            // The date is read in the positive button's click listener below
            DatePickerDialog.OnDateSetListener dateSetListener =
                    (view, year, monthOfYear, dayOfMonth) -> {
                    };

            // Seeds the dialog with the previous pick, or today's date on first use.
            int year = registrationYearCal.get(Calendar.YEAR);
            int month = registrationYearCal.get(Calendar.MONTH);
            int day = registrationYearCal.get(Calendar.DATE);
            DatePickerDialog dpDialog = new DatePickerDialog(Objects.requireNonNull(getActivity()), R.style.MyDatePickerDialogTheme, dateSetListener, year, month, day);
            dpDialog.getDatePicker().setMaxDate(maxMinimimCal.getTimeInMillis());
            dpDialog.getDatePicker().setMinDate(minimumCal.getTimeInMillis());
            dpDialog.show();
            // The dialog's buttons exist only after show(), so the colors and the click handler
            // are applied after that call.
            Button btn1 = dpDialog.getButton(DatePickerDialog.BUTTON_POSITIVE);
            btn1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            btn1.setTextColor(ContextCompat.getColor(getContext(), R.color.main_bg));
            Button btn2 = dpDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE);
            btn2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            btn2.setTextColor(ContextCompat.getColor(getContext(), R.color.main_bg));

            // Replacing the positive button's listener means the pick is read and the dialog
            // closed by onLegacyDatePickerConfirmed.
            btn1.setOnClickListener((view) -> onLegacyDatePickerConfirmed(dpDialog, view));

        }

    }

    /**
     * Accepts a number only if it is at least six characters long, matches the platform phone
     * pattern and is not made only of zeros. For example, "12345" fails on length, and "000000"
     * passes the first two checks but is rejected by the switch.
     */
    private boolean isValidPhoneNumber(String target) {

        validPhoneNumber = false;

        if (target.length() < 6) {
            return false;
        }

        if (!Patterns.PHONE.matcher(target).matches()) {
            return false;
        }

        // The listed strings are runs of zeros six to eleven digits long; other all-zero lengths
        // are not caught here.
        switch (target) {
            case "0000000":
            case "00000000":
            case "000000":
            case "0000000000":
            case "00000000000":
            case "000000000":
                return false;
        }

        validPhoneNumber = true;
        return true;
    }

    /**
     * Second round of checks, run after the email query succeeds: password of at least six
     * characters, a gender, at least one language, a birth date, and text for the other language
     * when that box is on. The first failing check shows a message and stops; nothing is written
     * to the driver until all pass.
     */
    private void saveDriverAndContinue() {

        if (etPassword.getText().toString().length() < 6) {
            ToastUtils.show(getActivity(), R.string.min_pwd_length);
            return;
        }

        // Stops when gender holds the literal text "Gender", which is what the placeholder entry
        // reads when that string resource has this value.
        if ("Gender".equals(gender)) {
            ToastUtils.show(getActivity(), R.string.pls_choose_gender);
            return;
        }

        if (!chbArabic.isChecked() && !chbEnglish.isChecked() && !chbOther.isChecked()) {
            ToastUtils.show(getActivity(), R.string.pls_choose_language);
            return;
        }

        if (driver.getBirthDate() == null) {
            ToastUtils.show(getActivity(), R.string.pls_enter_birthday);
            return;
        }

        if (chbOther.isChecked() && TextUtils.isEmpty(etOther.getText())) {
            ToastUtils.show(getActivity(), R.string.pls_set_language);
            return;
        }

        // Languages are stored in a fixed order: Arabic, English, then the typed language.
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
        // The email also serves as the login.
        driver.setLogin(etEmail.getText().toString());
        // Strips every plus sign from the code, puts one in front and appends the trimmed number;
        // for example, code "+971" and number "501234567 " give "+971501234567".
        driver.setPhone("+" + etPhoneCode.getText().toString().replaceAll("\\+", "") + etPhone.getText().toString().trim());
        driver.setPassword(etPassword.getText().toString());
        driver.setMale(getString(R.string.male).equalsIgnoreCase(gender));

        AppPreferences.saveMarketplaceId(placeItem.getMarketPlaceId());
        // The country short name is saved only when the marketplace has a country;
        // setupCountrySpinner reads it later to preselect the spinner.
        if (placeItem != null && placeItem.getCountry() != null) {
            AppPreferences.saveCountryShortName(placeItem.getCountry().getShortName());
        }

        AppUtils.hideKeyboard(etFirstName);
        AppUtils.hideKeyboard(etLastName);

        submitRegistration();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the phone code field changes; placeItem and the spinner keep the country chosen
        // there.
        if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            CountryItem countryItem = (CountryItem) data.getSerializableExtra("countryItem");
            if (countryItem != null) {
                etPhoneCode.setText(countryItem.getPhoneCode());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Saving checks, in order: first name, last name, country, phone, empty email, then email
        // format. The first failure shows a message, sometimes focuses the field, and returns.
        switch (view.getId()) {
            case R.id.btnSave:
                if (TextUtils.isEmpty(etFirstName.getText())) {
                    ToastUtils.show(getActivity(), R.string.validation_first_name);
                    return;
                }

                if (TextUtils.isEmpty(etLastName.getText())) {
                    ToastUtils.show(getActivity(), R.string.validation_last_name);
                    return;
                }

                if (placeItem == null) {
                    ToastUtils.show(getActivity(), R.string.select_country_length);
                    return;
                }

                if (TextUtils.isEmpty(etPhone.getText()) || !isValidPhoneNumber(etPhone.getText().toString())) {
                    ToastUtils.show(getActivity(), R.string.min_phone_length);
                    etPhone.requestFocus();
                    return;
                }

                if (TextUtils.isEmpty(etEmail.getText())) {
                    ToastUtils.show(getActivity(), R.string.validation_email_address);
                    etEmail.requestFocus();
                    return;
                }

                if (!isValidEmail(etEmail.getText().toString().trim())) {
                    ToastUtils.show(getActivity(), R.string.invalid_email_addres);
                    etEmail.requestFocus();
                    return;
                }

                // The email query runs through ContextTask; the other checks and the submit happen
                // only when onSuccess gets the answer.
                new ContextTask<Boolean>(getActivity()) {

                    @Override
                    public Boolean call() throws Exception {
                        return accountApi.hasSameEmail(etEmail.getText().toString());
                    }

                    @Override
                    protected void onSuccess(Boolean result) throws Exception {
                        super.onSuccess(result);
                        // A true result lets saving go on; false shows the has_email message and
                        // returns focus to the email field.
                        if (result) {
                            saveDriverAndContinue();
                        } else {
                            ToastUtils.show(getActivity(), R.string.has_email_message);
                            etEmail.requestFocus();
                        }
                    }

                    @Override
                    protected void onException(Exception e) throws RuntimeException {
                        super.onException(e);
                    }

                }.execute();

                break;

            case R.id.layoutBirthday:
                showBirthDatePicker();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.personal_step_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The driver may hold data from an earlier visit, such as a birth date that is shown
        // below.
        if (driver == null) {
            driver = new Driver();
            driver.setVehicle(new Vehicle());
        }
        manager = CountryManager.getInstance(getActivity());

        marketPlaceItems = new ArrayList<>();

        // The task starts before countryList is bound, but onPostExecute runs on the main thread
        // after this method returns, so the spinner is bound by the time the adapter is set.
        CountryLoadTask task = new CountryLoadTask();
        task.execute();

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

        // Applies one font asset to the listed text views.
        FontUtils.applyFont("fonts/Blogger_Sans.otf", etFirstName, etLastName, countryTitle, etPhoneCode, etPhone, etEmail, genderTitle, tvDateTime, etOther);

        btnSave.setOnClickListener(this);
        layoutBirthDay.setOnClickListener(this);

        if (driver.getBirthDate() != null) {
            tvDateTime.setText(DateUtils.formatDate(driver.getBirthDate()));
        }

        // Enables the other-language field only while its box is checked.
        chbOther.setOnCheckedChangeListener((buttonView, isChecked) -> onOtherLanguageToggled(buttonView, isChecked));
        // Tapping the phone code opens the country list; its result comes back through
        // onActivityResult.
        etPhoneCode.setOnClickListener(v -> openCountryPicker(v));

        setupGenderSpinner();
    }


}
