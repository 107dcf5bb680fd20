/*
 * Lets a driver edit a profile: personal details, spoken languages, birth date, vehicle details
 * and four images (photo, license and two ID card sides). initViews asks the view model to load
 * the driver and subscribes to its events. driverDataEvent fills the form through populateFields;
 * uploadFileEvent and imageLoadEvent update an image slot chosen by request code; driverSaveEvent
 * closes the host activity with RESULT_OK. Images go from a chooser dialog to the gallery or
 * camera, come back through onActivityResult, are resized and uploaded, and the returned file id
 * is stored on driver. The shared driver, vehicle and selection fields must be filled by
 * populateFields before the Update button can save.
 */
package com.miretor.wingdriver.ui.user_profile

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.ProgressBar
import androidx.annotation.LayoutRes
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.miretor.wingdriver.BuildConfig
import com.miretor.wingdriver.data.Driver
import com.miretor.wingdriver.data.FileUploadData
import com.miretor.wingdriver.data.Language
import com.miretor.wingdriver.data.MarketPlaceItem
import com.miretor.wingdriver.data.SelectItem
import com.miretor.wingdriver.data.TaxiType
import com.miretor.wingdriver.data.Vehicle
import com.miretor.wingdriver.ui.base.CreatorViewModelFactory as ViewModelFactory
import com.miretor.wingdriver.ui.base.mvvm.MvvmFragment
import com.miretor.wingdriver.ui.user.SelectItemDialog
import com.miretor.wingdriver.ui.user.SelectItemDialog2
import com.miretor.wingdriver.ui.user_profile.vm.EditProfileViewModel
import com.miretor.wingdriver.utility.AppUtils
import com.miretor.wingdriver.utility.DateUtils
import com.miretor.wingdriver.utility.DialogArgs
import com.miretor.wingdriver.utility.FileUtils2
import com.miretor.wingdriver.utility.ImageResizer
import com.miretor.wingdriver.utility.ProductFlavorHolder
import com.miretor.wingdriver.utility.ToastUtils
import com.miretor.wingdriver.utility.UiUtils
import com.miretor.wingdriver.utility.annotation.Inject2
import com.miretor.wingdriver.utility.extension.hide
import com.miretor.wingdriver.utility.extension.setImage
import com.miretor.wingdriver.utility.extension.showAlert
import com.shipox.driver.R
import java.io.File
import java.net.URISyntaxException
import java.util.ArrayList
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.HashMap
import timber.log.Timber

/**
 * layoutId defaults to fragment_edit_profile and is what getLayoutId reports, so a different
 * layout can be supplied only if it keeps every view id the getters below look up.
 */
class EditProfileFragment(@LayoutRes private val layoutId: Int = R.layout.fragment_edit_profile) : MvvmFragment() {

    /**
     * The profile being edited; replaced each time driverDataEvent fires. Handlers reach it
     * through ?. so they do nothing while it is null, and the Update button returns early in that
     * case.
     */
    @Inject2
    private var driver: Driver? = null

    /**
     * Each view property runs findViewById on requireView() at every read, caching nothing, so
     * reading one before the view exists or after it is destroyed throws IllegalStateException.
     */
    private val etFirstName: EditText get() = requireView().findViewById(R.id.etFirstName)
    private val etLastName: EditText get() = requireView().findViewById(R.id.etLastName)
    private val etEmail: EditText get() = requireView().findViewById(R.id.etEmail)
    private val etPhoneNumber: EditText get() = requireView().findViewById(R.id.etPhoneNumber)
    private val etCountry: EditText get() = requireView().findViewById(R.id.etCountry)
    private val etDateAndBirth: EditText get() = requireView().findViewById(R.id.etDateAndBirth)
    private val chbArabic: CheckBox get() = requireView().findViewById(R.id.chbArabic)
    private val chbEnglish: CheckBox get() = requireView().findViewById(R.id.chbEnglish)
    private val chbOther: CheckBox get() = requireView().findViewById(R.id.chbOther)
    private val etMake: EditText get() = requireView().findViewById(R.id.etMake)
    private val etModel: EditText get() = requireView().findViewById(R.id.etModel)
    private val etBodyType: EditText get() = requireView().findViewById(R.id.etBodyType)
    private val etColor: EditText get() = requireView().findViewById(R.id.etColor)
    private val etRegisterYear: EditText get() = requireView().findViewById(R.id.etRegisterYear)
    private val etRegistrationNumber: EditText get() = requireView().findViewById(R.id.etRegistrationNumber)
    private val etWeightCapacity: EditText get() = requireView().findViewById(R.id.etWeightCapacity)
    private val ivYourPhoto: ImageView get() = requireView().findViewById(R.id.ivYourPhoto)
    private val ivYourPhotoAdd: ImageView get() = requireView().findViewById(R.id.ivYourPhotoAdd)
    private val ivDriverLicense: ImageView get() = requireView().findViewById(R.id.ivDriverLicense)
    private val ivDriverLicenseAdd: ImageView get() = requireView().findViewById(R.id.ivDriverLicenseAdd)
    private val ivEmiratesIdFront: ImageView get() = requireView().findViewById(R.id.ivEmiratesIdFront)
    private val ivEmiratesIdFrontAdd: ImageView get() = requireView().findViewById(R.id.ivEmiratesIdFrontAdd)
    private val ivEmiratesIdBack: ImageView get() = requireView().findViewById(R.id.ivEmiratesIdBack)
    private val ivEmiratesIdBackAdd: ImageView get() = requireView().findViewById(R.id.ivEmiratesIdBackAdd)
    private val cvEmiratesFront: CardView get() = requireView().findViewById(R.id.cvEmiratesFront)
    private val cvEmiratesBack: CardView get() = requireView().findViewById(R.id.cvEmiratesBack)
    private val cvUpdate: CardView get() = requireView().findViewById(R.id.cvUpdate)
    private val scrollView: NestedScrollView get() = requireView().findViewById(R.id.scrollView)
    private val progress_bar: ProgressBar get() = requireView().findViewById(R.id.progressBar)
    /**
     * Output Uri handed to the camera in openCamera and read back in onActivityResult when the
     * result Intent carries neither a data Uri nor a "data" bitmap.
     */
    private var m_imgUri: Uri? = null
    private var placeItem: MarketPlaceItem? = null
    private var marketPlaceItems: ArrayList<MarketPlaceItem>? = null
    /**
     * Holds the date chosen as birth date; created on first use in showDatePickerDialog so the API
     * 21+ picker reopens at the last chosen date.
     */
    private var registrationYearCal: GregorianCalendar? = null
    private var datePickerDialog: MaterialDialog? = null

    /**
     * Working vehicle set by populateFields; when driver.vehicle exists this is the same object,
     * so edits here also change driver.vehicle before Update assigns it back.
     */
    private var vehicle: Vehicle? = null
    /**
     * Current choices from the selection dialogs; make and model are also written to
     * driver.vehicle when picked, color goes straight into vehicle, and body type reaches vehicle
     * only on Update.
     */
    private var makeItem: SelectItem? = null
    private var modelItem: SelectItem? = null
    private var bodyTypeItem: SelectItem? = null
    private var colorItem: SelectItem? = null

    /**
     * Latest upload result for each request code; a second upload for the same slot overwrites the
     * earlier entry.
     */
    private var uploadFileMap:HashMap<Int, FileUploadData> = HashMap()

    override fun getViewModel() = viewModel

    /**
     * A new factory is built on every read, but ViewModelProviders.of(this, ...) returns the
     * instance already stored for this fragment, so the EditProfileViewModel constructor runs only
     * on the first read.
     */
    private val viewModel: EditProfileViewModel
        @JvmName("createViewModel") get() {
            val viewModelFactory = ViewModelFactory {
                EditProfileViewModel(
                    publicService,
                    rxUserService
                )
            }
            return ViewModelProviders.of(this, viewModelFactory)[EditProfileViewModel::class.java]
        }

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Observers are registered, and the driver load requested, before listeners are bound; the
     * list starts empty so it is non-null until countryEvent replaces it.
     */
    override fun initViews() {
        marketPlaceItems = ArrayList()
        observeViewModel()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        etDateAndBirth.setOnClickListener { showDatePickerDialog() }

        // Each image slot's add button toggles: with an id present a tap clears the id on driver
        // and restores the placeholder, otherwise it opens the chooser with that slot's request
        // code. A cleared id stays cleared only in memory until Update saves.
        ivEmiratesIdFrontAdd.setOnClickListener {
            if (driver?.emiratesIdFrontId != null) {
                driver?.emiratesIdFrontId = null
                ivEmiratesIdFrontAdd.setImageResource(R.drawable.ic_add)
                ivEmiratesIdFront.setImageResource(R.drawable.vector_front_empty_card)
            } else {
                showImgUploadDialog(REQ_EMIRATES_ID_FRONT)
            }
        }

        ivEmiratesIdBackAdd.setOnClickListener {
            if (driver?.emiratesIdBackId != null) {
                driver?.emiratesIdBackId = null
                ivEmiratesIdBackAdd.setImageResource(R.drawable.ic_add)
                ivEmiratesIdBack.setImageResource(R.drawable.vector_back_card)
            } else {
                showImgUploadDialog(REQ_EMIRATES_ID_BACK)
            }
        }

        ivDriverLicenseAdd.setOnClickListener {
            if (driver?.licenseImageId != null) {
                driver?.licenseImageId = null
                ivDriverLicenseAdd.setImageResource(R.drawable.ic_add)
                ivDriverLicense.setImageResource(R.drawable.vector_front_empty_card)
            } else {
                showImgUploadDialog(REQ_LICENSE_IMG)
            }
        }

        ivYourPhotoAdd.setOnClickListener {
            if (driver?.imageId != null) {
                driver?.imageId = null
                ivYourPhotoAdd.setImageResource(R.drawable.ic_add)
                ivYourPhoto.setImage(null, R.drawable.vector_avatar_grey)
            } else {
                showImgUploadDialog(REQ_PHOTO_OF_DRIVER)
            }
        }

        // validateInputs copies names, phone, email and languages into driver even when it fails;
        // only a passing check copies vehicle fields and saves. Color and registration year are
        // already on vehicle from their own dialogs.
        cvUpdate.setOnClickListener {
            if (driver == null) {
                return@setOnClickListener
            }
            val validated = validateInputs()
            if (validated) {
                vehicle?.make = makeItem
                vehicle?.make = makeItem
                vehicle?.model = modelItem
                vehicle?.bodyType = bodyTypeItem
                vehicle?.plateNumber = etRegistrationNumber.text!!.toString()
                vehicle?.cargoCapacity = etWeightCapacity.text!!.toString()

                driver?.vehicle = vehicle
                // Services are replaced by a list holding only LOGISTICS, whatever the driver had
                // before.
                driver!!.setServices(arrayListOf(TaxiType.LOGISTICS))

                viewModel.saveDriver(driver!!)
            }
        }

        // Type codes 0, 1 and 2 select make, model and body type in showSelectItemSheet; null
        // means no preselected choice is passed.
        etMake.setOnClickListener {
            showSelectItemSheet(0, null)
        }

        etModel.setOnClickListener {
            showSelectItemSheet(1, null)
        }

        etBodyType.setOnClickListener {
            showSelectItemSheet(2, null)
        }

        // Color uses SelectItemDialog2 on the activity's fragment manager, passing the current
        // color and its code so the dialog can preselect it; a pick is written into vehicle at
        // once.
        etColor.setOnClickListener {
            val dialog = SelectItemDialog2()
            val title = getString(R.string.title_color)
            val args = DialogArgs.createArgs(title, null, 7)
            args.putSerializable("selectedItem", colorItem)
            if (colorItem != null) {
                args.putString("selectedChoiceCode", colorItem?.code)
            }
            dialog.arguments = args
            dialog.show(activity?.supportFragmentManager!!, "new_color")
            dialog.setSelectedListener(object:SelectItemDialog2.OnItemSelectedListener{
                override fun onItemSelected(position: Int, item: SelectItem) {
                    colorItem = item
                    vehicle?.color = colorItem
                    etColor.setText(item.name)
                }
            })
        }

        etRegisterYear.setOnClickListener {
            showRegistrationYearDialog()
        }
    }

    private fun observeViewModel() {
        viewModel.loadDriver()

        // Every driver delivery hides the progress bar and refills all fields, overwriting any
        // unsaved edits.
        viewModel.driverDataEvent.observe(this, Observer {
            progress_bar?.hide()
            driver = it
            populateFields()
        })

        viewModel.countryEvent.observe(this, Observer {
            marketPlaceItems = it
        })

        viewModel.uploadFileEvent.observe(this, Observer {
            // The event carries a (request code, FileUploadData) pair; the uploaded file id goes
            // into the matching driver field and the slot switches to the delete icon so the next
            // tap clears it. Any code other than the three document codes lands in the photo slot.
            uploadFileMap[it.first] = it.second
            when(it.first){
                REQ_EMIRATES_ID_FRONT -> {
                    driver?.emiratesIdFrontId = it.second.id
                    ivEmiratesIdFront.setImage(it.second.fileUrl)
                    ivEmiratesIdFrontAdd.setImageResource(R.drawable.vector_delete)
                }
                REQ_EMIRATES_ID_BACK -> {
                    driver?.emiratesIdBackId = it.second.id
                    ivEmiratesIdBack.setImage(it.second.fileUrl)
                    ivEmiratesIdBackAdd.setImageResource(R.drawable.vector_delete)
                }
                REQ_LICENSE_IMG -> {
                    driver?.licenseImageId = it.second.id
                    ivDriverLicense.setImage(it.second.fileUrl)
                    ivDriverLicenseAdd.setImageResource(R.drawable.vector_delete)
                }
                else -> {
                    driver?.imageId = it.second.id
                    ivYourPhoto.setImage(it.second.fileUrl)
                    ivYourPhotoAdd.setImageResource(R.drawable.vector_delete)
                }
            }
        })

        // Answers the loadImage calls made by populateFields; the pair's first value picks the
        // slot and the second is passed to setImage.
        viewModel.imageLoadEvent.observe(this, Observer {
            when(it.first){
                REQ_EMIRATES_ID_FRONT -> ivEmiratesIdFront.setImage(it.second)
                REQ_EMIRATES_ID_BACK -> ivEmiratesIdBack.setImage(it.second)
                REQ_LICENSE_IMG -> ivDriverLicense.setImage(it.second)
                REQ_PHOTO_OF_DRIVER -> ivYourPhoto.setImage(it.second)
                else -> ivYourPhoto.setImage(it.second)
            }
        })

        // After saving, the host activity gets result -1, which equals Activity.RESULT_OK, and
        // finishes. The catch covers currentFocus being null, which makes the !! throw, so the
        // result is still set and the activity still closes.
        viewModel.driverSaveEvent.observe(this, Observer {
            showMessage("Successfully updated")
            try {
                UiUtils.hideKeyboard(activity?.currentFocus!!)
                activity?.setResult(-1)
                activity?.finish()
            } catch (ignored: NullPointerException) {
                activity?.setResult(-1)
                activity?.finish()
            }
        })
    }

    /**
     * Checks fields in order and returns true only if every check passes. Each failing field calls
     * requestFocus, so the last failure keeps focus. The typed values are written into driver
     * whether or not they pass.
     */
    private fun validateInputs(): Boolean {
        var validated = true

        // first name

        if (etFirstName.text?.trim()?.isEmpty() == true) {
            etFirstName.error = getString(R.string.validation_first_name)
            etFirstName.requestFocus()
            validated = false
        } else {
            etFirstName.error = null
        }
        driver?.firstName = etFirstName.text.toString()

        // last name

        if (etLastName.text?.trim()?.isEmpty() == true) {
            etLastName.error = getString(R.string.validation_last_name)
            etLastName.requestFocus()
            validated = false
        } else {
            etLastName.error = null
        }
        driver?.lastName = etLastName.text.toString()

        // phone number

        if (BuildConfig.APPLICATION_ID != "com.safearrival.driver") {
            // Runs only when the application id differs from the one for which populateFields
            // disables the phone field.
            if (etPhoneNumber.text?.trim()?.isEmpty() == true) {
                etPhoneNumber.error = getString(R.string.min_phone_length)
                etPhoneNumber.requestFocus()
                validated = false
            } else {
                etPhoneNumber.error = null
            }
        }
        driver?.phone = etPhoneNumber.text.toString()

        // email

        if (etEmail.text?.trim()?.isEmpty() == true) {
            etEmail.error = getString(R.string.validation_email_address)
            etEmail.requestFocus()
            validated = false
        } else {
            etEmail.error = null
        }
        if (TextUtils.isEmpty(etEmail.text) || !Patterns.EMAIL_ADDRESS.matcher(etEmail.text).matches()) {
            etEmail.error = getString(R.string.invalid_email_addres)
            etEmail.requestFocus()
            validated = false
        } else {
            etEmail.error = null
        }
        driver?.email = etEmail.text.toString()

        // Posted so the scroll runs after the queued layout work from the error messages; the
        // language list below is still written to driver.
        if (!validated) {
            scrollView.post {
                scrollView.fullScroll(View.FOCUS_UP)
            }
        }

        // languages

        val languages:MutableList<String> = java.util.ArrayList()
        if (chbArabic.isChecked) {
            languages.add(Language.ARABIC.value)
        }
        if (chbEnglish.isChecked) {
            languages.add(Language.ENGLISH.value)
        }
        if (chbOther.isChecked) {
            languages.add("Other")
        }
        driver?.languages = languages

        return validated
    }

    private fun populateFields() {
        // toString() on a null value yields the text "null", so these fields are filled even when
        // driver or the value is null; phone is instead set only when non-null.
        etFirstName.setText(driver?.firstName.toString())
        etLastName.setText(driver?.lastName.toString())
        if (BuildConfig.APPLICATION_ID == "com.safearrival.driver") {
            etPhoneNumber.isEnabled = false
        }
        if (driver?.phone != null) {
            etPhoneNumber.setText(driver?.phone.toString())
        }
        etEmail.setText(driver?.email.toString())

        // Boxes are cleared first so a refill reflects only the loaded list. Each entry is
        // lowercased with the default locale and compared with the two Language values; any entry
        // matching neither, such as "Other" turned into "other", checks chbOther. A null entry
        // throws at the !!.
        chbArabic.isChecked = false
        chbEnglish.isChecked = false
        chbOther.isChecked = false
        if (driver!=null && driver!!.languages != null) {
            for (languageStr in driver!!.languages!!) {
                val language = languageStr!!.lowercase(java.util.Locale.getDefault())
                if (language == Language.ARABIC.value) {
                    chbArabic.isChecked = true
                } else if (language == Language.ENGLISH.value) {
                    chbEnglish.isChecked = true
                }else{
                    chbOther.isChecked = true
                }
            }
        }

        //date of birth
        if (driver?.birthDate != null) {
            etDateAndBirth.setText(DateUtils.formatDate(driver?.birthDate))
        }

        //country
        etCountry.setText(driver?.countryName)
        // Country is display-only; validateInputs never reads it back.
        etCountry.isEnabled = false

        //image
        ivYourPhoto.setImage(driver?.photo, R.drawable.vector_avatar_grey)
        if (driver?.photo != null) {
            ivYourPhotoAdd.setImageResource(R.drawable.vector_delete)
        }

        // emirates

        if (!ProductFlavorHolder.getCountryCode()
                .equals("ae", ignoreCase = true)
        ) {
            // Both ID card slots are hidden unless the flavor's country code equals "ae", ignoring
            // case.
            cvEmiratesFront.hide()
            cvEmiratesBack.hide()
        }

        // A missing vehicle is replaced with an empty Vehicle so the Update path and the dialogs
        // always have an object to write into.
        vehicle = driver?.vehicle
        if (vehicle == null) {
            vehicle = Vehicle()
        }

        // Read from driver.vehicle rather than the local vehicle, so all four are null when a new
        // Vehicle was created above.
        makeItem = driver?.vehicle?.make
        modelItem = driver?.vehicle?.model
        bodyTypeItem = driver?.vehicle?.bodyType
        colorItem = driver?.vehicle?.color

        if(makeItem?.name!= null)
            etMake.setText(makeItem?.name)

        if(modelItem?.name!= null)
            etModel.setText(modelItem?.name)

        if(bodyTypeItem?.name!= null)
            etBodyType.setText(bodyTypeItem?.name)

        if(colorItem?.name!= null)
            etColor.setText(colorItem?.name)

        if (driver?.vehicle?.regYear != null)
            etRegisterYear.setText(driver?.vehicle?.regYear.toString())

        if (driver?.vehicle?.cargoCapacity != null)
            etWeightCapacity.setText(driver?.vehicle?.cargoCapacity)

        if (driver?.vehicle?.plateNumber != null)
            etRegistrationNumber.setText(driver?.vehicle?.plateNumber)

        //emirates id front
        if (driver?.emiratesIdFrontId != null)
        {
            // For each stored document id the image is requested and the slot marked as filled;
            // the picture appears only when imageLoadEvent returns the same request code.
            viewModel.loadImage(driver?.emiratesIdFrontId!!, REQ_EMIRATES_ID_FRONT)
            ivEmiratesIdFrontAdd.setImageResource(R.drawable.vector_delete)
        }

        //emirates id back
        if (driver?.emiratesIdBackId != null){
            viewModel.loadImage(driver?.emiratesIdBackId!!, REQ_EMIRATES_ID_BACK)
            ivEmiratesIdBackAdd.setImageResource(R.drawable.vector_delete)
        }

        if (driver?.licenseImageId != null) {
            viewModel.loadImage(driver?.licenseImageId!!, REQ_LICENSE_IMG)
            ivDriverLicenseAdd.setImageResource(R.drawable.vector_delete)
        }

        if (driver?.imageId != null){
            viewModel.loadImage(driver?.imageId!!, REQ_PHOTO_OF_DRIVER)
            ivYourPhotoAdd.setImageResource(R.drawable.vector_delete)
        }

    }

    /**
     * Two paths by API level, both capping the date at now so no future birth date can be picked.
     * Below 21 a DatePicker sits in a MaterialDialog with autoDismiss off, so Done and Cancel each
     * dismiss it themselves. From 21 the platform dialog is used and its Done button's click
     * listener is replaced.
     */
    private fun showDatePickerDialog() {
        if (registrationYearCal == null) {
            registrationYearCal = GregorianCalendar()
        }
        if (Build.VERSION.SDK_INT < 21) {
            val dialogView: View = layoutInflater.inflate(R.layout.date_view, null)
            val datePicker = dialogView.findViewById<DatePicker>(R.id.date_picker)
            datePicker.maxDate = System.currentTimeMillis()
            val builder = MaterialDialog.Builder(context!!)
            builder.title(getString(R.string.date_of_birth))
            builder.customView(dialogView, false)
            builder.onPositive { dialog, _ ->
                registrationYearCal = GregorianCalendar()
                registrationYearCal?.set(Calendar.YEAR, datePicker.year)
                registrationYearCal?.set(Calendar.MONTH, datePicker.month)
                registrationYearCal?.set(Calendar.DAY_OF_MONTH, datePicker.dayOfMonth)

                driver?.birthDate = registrationYearCal?.time
                etDateAndBirth.setText(
                    DateUtils.formatDate(
                        registrationYearCal?.time
                    )
                )
                dialog.dismiss()
            }
            builder.onNegative(DateDialogDismissListener)
            builder.autoDismiss(false)
            builder.positiveText(R.string.done)
            builder.negativeText(android.R.string.cancel)
            datePickerDialog = builder.build()
            datePickerDialog?.show()
        } else {
            // Seeded from registrationYearCal; Calendar.DATE is the same field as DAY_OF_MONTH.
            // The set listener does nothing because the replaced Done button applies the choice.
            val mDatePicker = DatePickerDialog(activity!!, R.style.MyDatePickerDialogTheme, NoOpDateSetListener,
                registrationYearCal!!.get(Calendar.YEAR),
                registrationYearCal!!.get(Calendar.MONTH),
                registrationYearCal!!.get(Calendar.DATE)
            )
            val datePicker: DatePicker = mDatePicker.datePicker
            datePicker.maxDate = System.currentTimeMillis()
            mDatePicker.show()
            // getButton is called after show() because an AlertDialog creates its buttons only
            // then and returns null before that.
            val positiveButton = mDatePicker.getButton(DialogInterface.BUTTON_POSITIVE)
            positiveButton.setBackgroundColor(ContextCompat.getColor(context!!, R.color.transparent))
            positiveButton.setTextColor(ContextCompat.getColor(context!!, R.color.main_bg))
            val negativeButton = mDatePicker.getButton(DialogInterface.BUTTON_NEGATIVE)
            negativeButton.setBackgroundColor(ContextCompat.getColor(context!!, R.color.transparent))
            mDatePicker.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(context!!, R.color.main_bg))
            // Replacing the Done button's listener stops the dialog from dismissing itself, hence
            // the explicit dismiss after the date is copied into driver and the field.
            positiveButton.setOnClickListener {
                registrationYearCal?.set(Calendar.YEAR, mDatePicker.datePicker.year)
                registrationYearCal?.set(Calendar.MONTH, mDatePicker.datePicker.month)
                registrationYearCal?.set(Calendar.DAY_OF_MONTH, mDatePicker.datePicker.dayOfMonth)

                driver?.birthDate = registrationYearCal?.time
                etDateAndBirth.setText(
                    DateUtils.formatDate(
                        registrationYearCal?.time
                    )
                )
                mDatePicker.dismiss()
            }
        }
    }

    /**
     * Item 0 opens the gallery and any other index opens the camera; the request code travels
     * through the Intent so the result fills the right slot.
     */
    private fun showImgUploadDialog(requestCode:Int) {
        activity?.showAlert {
            setTitle(R.string.message_select_or_take)
            setCancelable(true)
            setItems(
                R.array.entryvalues_choose_image,
                DialogInterface.OnClickListener { _, which ->
                    if (which != 0){
                        openCamera(requestCode)
                    }
                    else {
                        openGallery(requestCode)
                    }
                })
        }
    }

    /**
     * type picks the parent passed as "selectedItem" to the dialog. For model, the parent's code
     * is the chosen make's code, which is null if no make is chosen yet. The dialog runs on
     * childFragmentManager and the screen scrolls to the bottom after it opens.
     */
    private fun showSelectItemSheet(type:Int, item: SelectItem?){

        val parent = SelectItem()
        var title = ""
        var tag = ""

        when(type){
            0->{
                parent.code = "vehicle_make"
                title = getString(R.string.title_select_make)
                tag = "new_make"
            }

            1->{
                parent.code = makeItem?.code
                parent.gparentCode = "vehicle_model"
                title = getString(R.string.title_select_model)
                tag = "new_model"
            }

            else->{
                parent.code = "body_type"
                title = getString(R.string.title_select_body_type)
                tag = "new_body_type"
            }
        }

        val dialog = SelectItemDialog()
        val args = DialogArgs.createArgs(title, null, 6)
        args.putSerializable("selectedItem", parent)
        if (item != null) {
            args.putString("selectedChoiceCode", item.code)
        }
        dialog.arguments = args
        dialog.show(childFragmentManager, tag)
        dialog.setOnSelectItemListener(object: SelectItemDialog.OnSelectItemListener{
            override fun onSelected(position: Int, item: SelectItem) {
                when(type){
                    // Choosing a make clears the model in both the field and driver.vehicle, since
                    // models are listed under a make's code.
                    0->{
                        makeItem = item
                        driver?.vehicle?.make = makeItem
                        // a new make invalidates the chosen model
                        modelItem = null
                        driver?.vehicle?.model = null
                        etMake.setText(item.name)
                        etModel.setText("")
                    }

                    1->{
                        modelItem = item
                        driver?.vehicle?.model = modelItem
                        etModel.setText(item.name)
                    }

                    else->{
                        // The chosen body type is tagged with gparentCode before it is stored; it
                        // reaches vehicle only when Update runs.
                        item.gparentCode = "vehicle_body_type"
                        bodyTypeItem = item
                        etBodyType.setText(item.name)
                    }

                }
            }
        })
        scrollView.post {
            scrollView.fullScroll(View.FOCUS_DOWN)
        }
    }

    /**
     * The picker spans 1980 to the current year. It starts at vehicle.regYear when that is above
     * 1979, otherwise at the current year: a stored 2015 opens at 2015, a stored 1975 or none
     * opens at the current year.
     */
    private fun showRegistrationYearDialog() {

        val dialogView = layoutInflater.inflate(R.layout.number_picker, null)
        val numberPicker = dialogView.findViewById<NumberPicker>(R.id.numberPicker)

        numberPicker.minValue = 1980
        var value = GregorianCalendar().get(Calendar.YEAR)
        numberPicker.maxValue = value

        if(vehicle!= null){
            if(vehicle?.regYear!= null){
                if (vehicle?.regYear!! > 1979)
                    numberPicker.value = vehicle?.regYear!!
                else
                    numberPicker.value = GregorianCalendar().get(Calendar.YEAR)
            }
            else{
                numberPicker.value = GregorianCalendar().get(Calendar.YEAR)
            }

        }
        else{
            numberPicker.value = GregorianCalendar().get(Calendar.YEAR)
        }

        val builder = MaterialDialog.Builder(activity!!)
        builder.title(R.string.registration_year)
        builder.customView(dialogView, false)
        builder.positiveText(R.string.done)
        builder.negativeText(R.string.cancel)
        // Done writes the year only into vehicle, which Update later assigns to driver.
        builder.onPositive { dialog, _ ->
            vehicle?.regYear = numberPicker.value
            etRegisterYear.setText("${numberPicker.value}")
        }
        builder.onNegative(YearDialogDismissListener)
        builder.positiveColor(Color.parseColor("#2e3359"))
        builder.negativeColor(Color.parseColor("#2e3359"))
        val dialog = builder.build()
        dialog.show()
    }

    /**
     * Empty because the replaced Done button in showDatePickerDialog applies the chosen date.
     */
    private object NoOpDateSetListener :
        DatePickerDialog.OnDateSetListener {
        override fun onDateSet(
            view: DatePicker,
            year: Int,
            monthOfYear: Int,
            dayOfMonth: Int
        ) {
        }
    }

    /**
     * Closes the year dialog on Cancel.
     */
    private object YearDialogDismissListener : MaterialDialog.SingleButtonCallback {
        override fun onClick(
            dialog: MaterialDialog,
            which: DialogAction
        ) {
            dialog.dismiss()
        }
    }

    /**
     * Needed because the older date dialog is built with autoDismiss(false), so Cancel must
     * dismiss it explicitly.
     */
    private object DateDialogDismissListener : MaterialDialog.SingleButtonCallback {
        override fun onClick(
            dialog: MaterialDialog,
            which: DialogAction
        ) {
            dialog.dismiss()
        }
    }

    /**
     * Request codes that name the four image slots across startActivityForResult, uploadFile,
     * loadImage and the two view model events.
     */
    companion object {
        private const val REQ_EMIRATES_ID_FRONT = 2002
        private const val REQ_EMIRATES_ID_BACK = 2003
        private const val REQ_LICENSE_IMG = 2005

        private const val REQ_PHOTO_OF_DRIVER = 2006
    }

    private fun openGallery(REQUEST_CODE: Int) {
        val intent = Intent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.action = Intent.ACTION_OPEN_DOCUMENT
            intent.addCategory(Intent.CATEGORY_OPENABLE)
        } else {
            intent.action = Intent.ACTION_GET_CONTENT
        }
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_CODE)
    }

    /**
     * From API 24 the Uri comes from AppUtils.createImageUri(activity), otherwise from
     * createTempImageUri(); either is kept in m_imgUri as the fallback source in onActivityResult.
     */
    private fun openCamera(requestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            m_imgUri = AppUtils.createImageUri(activity!!)
            val intent =
                Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, m_imgUri)
            startActivityForResult(intent, requestCode)
        } else {
            m_imgUri = AppUtils.createTempImageUri()
            val intent =
                Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, m_imgUri)
            startActivityForResult(intent, requestCode)
        }
    }

    /**
     * The file is passed to ImageResizer with 750 and 1000 before upload, and the request code
     * rides along so uploadFileEvent can fill the right slot; a null path shows a toast instead.
     */
    private fun loadSelectedImage(filePath: String?, requestCode: Int) {
        if (filePath != null) {
            val file = ImageResizer.resize(
                File(filePath), 750, 1000
            )
            viewModel.uploadFile(file, requestCode)
        } else {
            ToastUtils.showToast(activity, resources.getString(R.string.toast_filepath_problem))
        }
    }

    /**
     * Only RESULT_OK for one of the four image codes is handled. The Uri is taken from data.data,
     * otherwise from a "data" bitmap extra saved to a file, otherwise from m_imgUri. A Uri without
     * a file path is copied locally first. Only URISyntaxException is caught; it shows a toast and
     * logs.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && (requestCode == REQ_PHOTO_OF_DRIVER || requestCode == REQ_EMIRATES_ID_FRONT || requestCode == REQ_EMIRATES_ID_BACK || requestCode == REQ_LICENSE_IMG)) {
            var uri: Uri? = null
            if (data != null && data.data != null) {
                uri = data.data
            } else if (data != null && data.extras != null && data.extras!!.containsKey("data")) {
                val bitmap = data.extras!!["data"] as Bitmap?
                val photoFile: File? = FileUtils2.saveBitmapToFile(activity, bitmap!!)
                if (photoFile != null) {
                    uri = Uri.fromFile(photoFile)
                }
            } else {
                uri = m_imgUri
            }
            if (uri != null) {
                try {
                    var filePath = FileUtils2.getPathFromUri(uri)
                    if (filePath == null) {
                        val file: File = FileUtils2.getLocalCopyOfFile(uri, context!!)
                        filePath = file.absolutePath
                    }

                    loadSelectedImage(filePath, requestCode)
                } catch (e: URISyntaxException) {
                    ToastUtils.showToast(activity, getString(R.string.get_file_error))
                    Timber.e(e, "Unable to upload file from the given uri")
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
