/*
 * Builds a driver profile from a server JSON object by running User's JSON constructor first and
 * then filling driver fields, each guarded so that a missing or JSON-null key keeps the field's
 * default. Building one also has side effects: marketplace and country data are written straight
 * into AppPreferences. Nested vehicle data is handed to Vehicle, and the services text is reduced
 * to TaxiType values.
 */
package com.miretor.wingdriver.data

import com.miretor.wingdriver.di.module.ApiModule
import com.miretor.wingdriver.utility.AppPreferences
import org.json.JSONObject
import java.math.BigDecimal
import java.util.Date

class Driver : User {
    /**
     * These three flags start as true for the no-arg constructor, and the JSON constructor also
     * falls back to true when a key is absent.
     */
    var barcodeScanRequired: Boolean? = true
    var signatureRequired: Boolean? = true
    var idCardRequired: Boolean? = true

    var driverId: Long? = null
    var vehicleId: Int? = null
    /**
     * This is 0 when built with the no-arg constructor, but the JSON constructor uses 2 when
     * decimal_point is missing.
     */
    var decimalPoint: Int = 0

    var isDispatchable: Boolean = false
    var isMale: Boolean = false
    var birthDate: Date? = null
    var licenseImage: String? = null
    var rtaCard: String? = null
    var emiratesIdFront: String? = null
    var companyTradeLicense: String? = null
    var emiratesIdBack: String? = null
    var photo: String? = null
    /**
     * The image id fields start at 0 rather than null, and they keep 0 unless the JSON gives a
     * non-null value.
     */
    var imageId: Long? = 0
    var licenseImageId: Long? = 0
    var emiratesIdFrontId: Long? = 0
    var emiratesIdBackId: Long? = 0
    var vehicle: Vehicle? = null
    var languages: List<String?>? = null
    /**
     * This can only be set through setServices or the JSON constructor.
     */
    private var services: MutableList<TaxiType>? = null
    var countryName: String? = null
    var currency: String? = null
    var smsVerificationEnabled:Boolean?=false

    constructor() : super()

    fun setServices(services: MutableList<TaxiType>) {
        this.services = services
    }

    override fun toString(): String {
        return ("Driver{" +
                "id=" + id +
                ", first_name='" + firstName + '\'' +
                ", last_name='" + lastName + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                '}')
    }

    constructor(j: JSONObject) : super(j) {
        // optInt returns 0 when user_id is absent, so this overwrites whatever id the User
        // constructor set with 0 in that case.
        id = j.optInt("user_id")
        driverId = j.optLong("driver_id")
        vehicleId = j.optInt("vehicle_id")
        decimalPoint = j.optInt("decimal_point", 2)
        barcodeScanRequired = j.optBoolean("barcode_scan_required", true)
        signatureRequired = j.optBoolean("signature_required", true)
        idCardRequired = j.optBoolean("id_card_required", true)
        // isNull is true both for a missing key and for JSON null, so either case leaves the value
        // that super(j) or the default put there.
        if (!j.isNull("email")) email = j.optString("email")
        if (!j.isNull("first_name")) firstName = j.optString("first_name")
        if (!j.isNull("last_name")) lastName = j.optString("last_name")
        if (!j.isNull("phone")) phone = j.optString("phone")
        isDispatchable = j.optBoolean("dispatchable", false)
        // When is_male is absent this gives true, even though the field's own default is false.
        isMale = j.optBoolean("is_male", true)

        if (!j.isNull("birth_date")) {
            val dStr = j.optString("birth_date")
            // The string is wrapped as a JSON primitive so that the shared Gson instance parses
            // it, which means the accepted date format is whatever that instance is configured
            // with.
            birthDate = ApiModule.gson.fromJson(ApiModule.gson.toJsonTree(dStr), Date::class.java)
        }

        if (!j.isNull("license_image")) licenseImage = j.optString("license_image")
        if (!j.isNull("rta_card")) rtaCard = j.optString("rta_card")
        if (!j.isNull("rta_card")) rtaCard = j.optString("rta_card")
        if (!j.isNull("emirates_id_front")) emiratesIdFront = j.optString("emirates_id_front")
        if (!j.isNull("company_trade_license")) companyTradeLicense =
            j.optString("company_trade_license")
        if (!j.isNull("emirates_id_back")) emiratesIdBack = j.optString("emirates_id_back")
        if (!j.isNull("photo")) photo = j.optString("photo")
        if (!j.isNull("image_id")) imageId = j.optLong("image_id")
        if (!j.isNull("emirates_id_back_id")) emiratesIdBackId = j.optLong("emirates_id_back_id")
        if (!j.isNull("emirates_id_front_id")) emiratesIdFrontId = j.optLong("emirates_id_front_id")
        if (!j.isNull("license_image_id")) licenseImageId = j.optLong("license_image_id")

        if (!j.isNull("vehicle")) {
            val `object` = j.optJSONObject("vehicle")
            vehicle = Vehicle(`object`)
        }

        if (!j.isNull("languages")) {
            // Braces are stripped and the rest is split on commas, with trailing empty pieces
            // dropped. For example, "{english,arabic}" gives ["english", "arabic"]. Spaces are
            // kept, so "{a, b}" gives "a" and " b", and "{}" gives an empty list.
            val languagesStr = j.getString("languages")
            val test = languagesStr.replace("\\{".toRegex(), "")
            val test2 = test.replace("\\}".toRegex(), "")
            val arr = test2.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            languages = ArrayList(listOf(*arr))
        }
        if (!j.isNull("bonus")) {
            val bonusStr = j.optDouble("bonus")
            // BigDecimal.valueOf works from the double's decimal string, so 12.5 becomes exactly
            // 12.5 rather than a binary expansion.
            bonus = BigDecimal.valueOf(bonusStr)
        }
        if (!j.isNull("services")) {
            val servicesStr = j.getString("services")
            services = ArrayList()

            // Matching is by substring on the raw text. The list order is fixed by these checks
            // (DRIVER_ONLY, LOGISTICS, TAXI), not by the order in the input, and each type is
            // added at most once.
            if (servicesStr.contains(TaxiType.DRIVER_ONLY.name)) services!!.add(TaxiType.DRIVER_ONLY)
            if (servicesStr.contains(TaxiType.LOGISTICS.name)) services!!.add(TaxiType.LOGISTICS)
            if (servicesStr.contains(TaxiType.TAXI.name)) services!!.add(TaxiType.TAXI)
        }


        if (!j.isNull("marketplace_id")) {
            // This writes to persistent preferences, so simply parsing a Driver changes the saved
            // marketplace id.
            AppPreferences.saveMarketplaceId(j.optLong("marketplace_id"))
        }
        if (!j.isNull("marketplace_ids")) {
            val array = j.optJSONArray("marketplace_ids")
            var ids: String = ""
            // The ids are joined with commas: [3, 7, 9] becomes "3,7,9". An empty array saves the
            // initial empty string.
            for (i in 0 until array.length()) {
                ids = if (i == 0) {
                    array.getLong(i).toString()
                } else {
                    ids + "," + array.getLong(i).toString()
                }
            }
            AppPreferences.saveMarketplaceIds(ids)
        }
        if (!j.isNull("country")) {
            val countryObj = j.getJSONObject("country")
            countryName = countryObj.optString("name")
            // Only the country name stays on the driver; the country's description is saved as the
            // short name in preferences.
            AppPreferences.saveCountryShortName(countryObj.optString("description"))
        }
        if (!j.isNull("currency")) {
            val currencyObj = j.getJSONObject("currency")
            // Only the currency's code is kept, and the rest of the nested object is ignored.
            currency = currencyObj.getString("code")
        }
        // Unlike the other keys, this one is read in camelCase.
        if (!j.isNull("smsVerificationEnabled")) smsVerificationEnabled =
            j.optBoolean("smsVerificationEnabled")
    }


}
