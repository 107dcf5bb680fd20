/*
 * Supplies three profile pages to a ViewPager: personal details, document card images and vehicle
 * details, all read from the driver property when a page is inflated. Card images without a URL
 * yet are requested through the view model's loadImage with a request code. updateDocumentImage
 * takes a (request code, URL) pair using those same codes, stores the URL on the driver and
 * redraws the shared card ImageView. Password-update clicks go to ProfileListener. The driver must
 * be set before pages are instantiated, since pages that are already built do not refresh from it.
 */
package com.miretor.wingdriver.ui.user_profile.pager

import android.accounts.AccountManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.miretor.wingdriver.accounts.AccountUtils
import com.miretor.wingdriver.data.Driver
import com.miretor.wingdriver.ui.user_profile.vm.UserProfileViewModel
import com.miretor.wingdriver.utility.AppPreferences
import com.miretor.wingdriver.utility.DateUtils
import com.miretor.wingdriver.utility.extension.hide
import com.miretor.wingdriver.utility.extension.show
import com.shipox.driver.R
import com.squareup.picasso.Picasso

class ProfilePagerAdapter(
    val listener: ProfileListener,
    val mViewModel: UserProfileViewModel
) : PagerAdapter() {
    /**
     * Read only inside instantiateItem, so reassigning it does not update pages that already
     * exist; only the card image is redrawn, through updateDocumentImage.
     */
    var driver: Driver? = null
    /**
     * Holds the card view of the most recently inflated page 1 and stays null until that page is
     * built, so updateDocumentImage only stores the URL before then.
     */
    var ivIdentificationCard: ImageView? = null
        private set

    // Request codes: 2002 = Emirates ID front, 2003 = Emirates ID back, anything else = driver licence
    fun updateDocumentImage(result: Pair<Int, String>) {
        // Storing the URL lets later taps reuse it instead of calling loadImage again; e.g. (2005,
        // url) falls to else and sets licenseImage.
        when (result.first) {
            2002 -> driver?.emiratesIdFront = result.second
            2003 -> driver?.emiratesIdBack = result.second
            else -> driver?.licenseImage = result.second
        }
        // All documents share this one view, so it shows whichever result arrived last.
        if (ivIdentificationCard != null) {
            loadCardImage(ivIdentificationCard!!, result.second, false)
        }
    }

    /**
     * The object handed back is the view that instantiateItem returned, so an identity check is
     * enough.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun getCount(): Int {
        // Fixed at three pages: 0 is personal, 1 is the identification card, and any other
        // position is the vehicle.
        return 3
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val layout: View
        // Page 0 fills its fields only when driver is non-null; otherwise the layout's defaults
        // show.
        if (position == 0) {
            layout = LayoutInflater.from(collection.context)
                .inflate(R.layout.layout_user_personal, collection, false)
            val tvUpdatePassword = layout.findViewById<View>(R.id.tvUpdatePassword)
            val tvPersonalInfo: TextView = layout.findViewById(R.id.tvPersonalInfo)
            val tvCountryAndLanguage: TextView = layout.findViewById(R.id.tvCountryAndLanguage)
            val tvEmail: TextView = layout.findViewById(R.id.tvEmail)
            val tvPassword: TextView = layout.findViewById(R.id.tvPassword)
            val ivShowPassword: ImageView = layout.findViewById(R.id.ivShowPassword)

            driver?.let {
                val context = collection.context
                // Builds the gender string, then appends ", " and the formatted birth date when
                // one exists.
                var genderString = context.getString(if (it.isMale) R.string.male else R.string.female)
                if (it.birthDate != null) {
                    genderString += ", " + DateUtils.formatDate(it.birthDate)
                }
                tvPersonalInfo.text = genderString
                var countryAndLanguages = it.countryName!!
                val languages = it.languages
                // Languages are added only when the list is non-null and non-empty; e.g. country
                // "X" with ["en","ar"] gives "X, en/ar".
                if (languages?.isNotEmpty() == true) {
                    countryAndLanguages += ", " + languages.joinToString("/")
                }
                tvCountryAndLanguage.text = countryAndLanguages
                tvEmail.text = it.email
                // The click is only forwarded; the listener decides what updating the password
                // involves.
                tvUpdatePassword.setOnClickListener {
                    listener.onUpdatePassword()
                }

                // Reads the stored password from AccountManager for the app's account; with no
                // account, the view keeps its layout text.
                if (AccountUtils.getAccount(collection.context) != null) {
                    tvPassword.text = AccountManager.get(collection.context)
                        .getPassword(AccountUtils.getAccount(collection.context))
                }
                // 129 is the same number as 0x81 below, so the field starts in the masked state
                // that the toggle restores.
                tvPassword.inputType = 129

                ivShowPassword.setOnClickListener {
                    // 144 equals 0x90, so each tap flips between 0x90 and 0x81 and swaps the eye
                    // icon to match.
                    if (tvPassword.inputType != 144) {
                        tvPassword.inputType = 0x00000090
                        ivShowPassword.setImageResource(R.drawable.vector_off_eye)
                    } else {
                        tvPassword.inputType = 0x00000081
                        ivShowPassword.setImageResource(R.drawable.vector_visibility)
                    }
                }
            }

        } else if (position == 1) {
            layout = LayoutInflater.from(collection.context)
                .inflate(R.layout.layout_identification_card, collection, false)
            val tvFront = layout.findViewById<View>(R.id.tvFront)
            val tvBack = layout.findViewById<View>(R.id.tvBack)
            val tvMyIdentification = layout.findViewById<View>(R.id.tvMyIdentification)
            val tvMyDriverLicense = layout.findViewById<View>(R.id.tvMyDriveLicense)
            // Published so that updateDocumentImage can draw URLs that arrive after this page was
            // built.
            ivIdentificationCard = layout.findViewById(R.id.ivIdentificationCard)

            // For country "ae" the Emirates ID front is shown first; any other country hides every
            // label and shows only the driver licence.
            if (AppPreferences.getCountryShortName().equals("ae", true)) {
                // An image id without a URL triggers a request to the view model; otherwise
                // loadCardImage shows the stored URL, or the empty placeholder when it is null.
                if (driver?.emiratesIdFrontId != null && driver?.emiratesIdFront == null) {
                    mViewModel.loadImage(driver?.emiratesIdFrontId!!, 2002)
                } else {
                    loadCardImage(ivIdentificationCard!!, driver?.emiratesIdFront, false)
                }
            } else {
                tvMyDriverLicense.hide()
                tvMyIdentification.hide()
                tvBack.hide()
                tvFront.hide()
                if (driver?.licenseImageId != null && driver?.licenseImage == null) {
                    // 2005 is neither 2002 nor 2003, so its result is stored in licenseImage.
                    mViewModel.loadImage(driver?.licenseImageId!!, 2005)
                } else {
                    loadCardImage(ivIdentificationCard!!, driver?.licenseImage, false)
                }
            }

            // The front and back labels act as a pair: tapping one hides it, shows the other and
            // loads that side.
            tvFront.setOnClickListener {
                tvBack.show()
                it.hide()
                if (driver?.emiratesIdFrontId != null && driver?.emiratesIdFront == null) {
                    mViewModel.loadImage(driver?.emiratesIdFrontId!!, 2002)
                } else {
                    loadCardImage(ivIdentificationCard!!, driver?.emiratesIdFront, false)
                }
            }

            tvBack.setOnClickListener {
                tvFront.show()
                it.hide()
                if (driver?.emiratesIdBackId != null && driver?.emiratesIdBack == null) {
                    mViewModel.loadImage(driver?.emiratesIdBackId!!, 2003)
                } else {
                    // Only the back side passes back = true, which selects the back-card
                    // placeholder.
                    loadCardImage(ivIdentificationCard!!, driver?.emiratesIdBack, true)
                }
            }

            // Switching to identification shows the licence label and the back label, then loads
            // the front side.
            tvMyIdentification.setOnClickListener {
                tvMyDriverLicense.show()
                it.hide()
                tvBack.show()
                if (driver?.emiratesIdFrontId != null && driver?.emiratesIdFront == null) {
                    mViewModel.loadImage(driver?.emiratesIdFrontId!!, 2002)
                } else {
                    loadCardImage(ivIdentificationCard!!, driver?.emiratesIdFront, false)
                }
            }

            // Switching to the licence hides both side labels, because the licence uses a single
            // image.
            tvMyDriverLicense.setOnClickListener {
                tvMyIdentification.show()
                it.hide()
                tvFront.hide()
                tvBack.hide()
                if (driver?.licenseImageId != null && driver?.licenseImage == null) {
                    mViewModel.loadImage(driver?.licenseImageId!!, 2005)
                } else {
                    loadCardImage(ivIdentificationCard!!, driver?.licenseImage, false)
                }
            }

        } else {
            // The vehicle page stays at layout defaults when driver or vehicle is null.
            layout =
                LayoutInflater.from(collection.context).inflate(R.layout.layout_user_car, collection, false)
            val tvMakeModel: TextView = layout.findViewById(R.id.tvMakeModel)
            val tvBodyColor: TextView = layout.findViewById(R.id.tvBodyColor)
            val tvRegisterNumberYear: TextView = layout.findViewById(R.id.tvRegisterNumberYear)
            val tvWeightCapacity: TextView = layout.findViewById(R.id.tvWeightCapacity)
            driver?.vehicle?.let {
                tvMakeModel.text = "${it.make?.name}, ${it.model?.name}"
                // Body type and colour are joined with ", " only when both exist; e.g. colour
                // "Red" alone gives "Red", and neither gives the unknown string.
                var bodyColor = if (it.bodyType != null) it.bodyType?.name!! else ""
                if (it.color != null) {
                    if (bodyColor.isNotEmpty()) {
                        bodyColor += ", "
                    }
                    bodyColor += it.color?.name!!
                }
                if (bodyColor.isNotEmpty()) {
                    tvBodyColor.text = bodyColor
                } else {
                    tvBodyColor.text = collection.context.getString(R.string.unknown)
                }
                tvRegisterNumberYear.text = "${it.plateNumber}, ${it.regYear}"
                // A null or empty capacity falls back to the unknown string.
                if (it.cargoCapacity?.isNotEmpty() == true) {
                    tvWeightCapacity.text = it.cargoCapacity
                } else {
                    tvWeightCapacity.text = collection.context.getString(R.string.unknown)
                }
            }
        }
        // The pager expects instantiateItem to add the view to the container itself; destroyItem
        // removes the same object.
        collection.addView(layout)
        return layout
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        // The object is the view that instantiateItem returned, so the cast holds.
        collection.removeView(view as View)
    }


    /**
     * Loads a non-empty URL through Picasso with the side's placeholder shown while loading; a
     * null or empty URL sets the placeholder directly, so a previous document's image is replaced
     * in both cases.
     */
    private fun loadCardImage(view: ImageView, imageUrl: String?, back: Boolean) {
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.get()
                .load(imageUrl)
                .placeholder(if (back) R.drawable.vector_back_card else R.drawable.vector_front_empty_card)
                .into(view)
        } else {
            view.setImageResource(if (back) R.drawable.vector_back_card else R.drawable.vector_front_empty_card)
        }
    }

}
