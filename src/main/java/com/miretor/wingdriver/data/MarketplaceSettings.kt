/*
 * Holds a marketplace's driver-app settings, each starting at a default that JSON can overwrite.
 * The second constructor first reads the map key and provider from an optional placeApi object,
 * then copies each recognised key of the main object onto its property. A key that is missing or
 * JSON null leaves the default in place, so a partial payload changes only the settings it names.
 */
package com.miretor.wingdriver.data

import java.io.Serializable

import org.json.JSONObject

class MarketplaceSettings: Serializable {

    var decimalPoint:Int? = 2
    var barcodeScanRequired:Boolean? = false
    var pickupBarcodeScanRequired:Boolean? = false
    var deliveryBarcodeScanRequired:Boolean? = false
    var smsVerificationEnabled:Boolean? = false
    var arrivedStatusEnabled:Boolean? = false
    var alertToneEnabled:Boolean? = false
    var deadlineTimeShow:Boolean? = true
    var pushNotificationOff:Boolean? = false
    var driverRoutingMenuVisibility:Boolean? = false
    /**
     * Changes only when placeApi carries a non-empty place_api_key.
     */
    var geoApiContextKey:String? = ""
    var geoMapProviderType:String? = ""
    var newOrdersMenuVisibility:Boolean? = false
    var orderTransfer:Boolean? = true

    var settingsActualRecipientNameIsEnabled:Boolean? = false
    var settingsActualRecipientNameIsRequired:Boolean? = false

    var enableMultipleImages: Boolean? = false


    constructor(): super()

    /**
     * Passing null for placeApi leaves both geo fields at their defaults.
     */
    constructor(jsonObject: JSONObject, placeApi: JSONObject?): this(){
        placeApi?.let {
            // isNull is true for both an absent key and a JSON null; a blank key is skipped as
            // well.
            if (!it.isNull("place_api_key") && it.optString("place_api_key")!=""){
                geoApiContextKey=it.optString("place_api_key")
            }
            // Unlike the key above, an empty provider_type is still copied.
            if (!it.isNull("provider_type")){
                geoMapProviderType=it.optString("provider_type")
            }
        }
        // optInt converts numeric strings, so "3" gives 3, while a non-numeric value gives 0.
        if (!jsonObject.isNull("decimalPoint")){
            decimalPoint = jsonObject.optInt("decimalPoint")
        }
        // Each optBoolean here accepts true or the string "true"; any other non-null value yields
        // false.
        if (!jsonObject.isNull("barcodeScanRequired")){
            barcodeScanRequired = jsonObject.optBoolean("barcodeScanRequired")
        }
        if (!jsonObject.isNull("arrivedStatusEnabled")){
            arrivedStatusEnabled = jsonObject.optBoolean("arrivedStatusEnabled")
        }
        // Here, and for orderDeadlineTimeShow, pushNotificationOffForOffDutyDriver and
        // isEnableMultiplePOD, the JSON key differs from the name of the property it sets.
        if (!jsonObject.isNull("customAlertToneEnabled")){
            alertToneEnabled = jsonObject.optBoolean("customAlertToneEnabled")
        }
        if (!jsonObject.isNull("orderDeadlineTimeShow")){
            deadlineTimeShow = jsonObject.optBoolean("orderDeadlineTimeShow")
        }
        if (!jsonObject.isNull("pushNotificationOffForOffDutyDriver")) {
            pushNotificationOff = jsonObject.optBoolean("pushNotificationOffForOffDutyDriver")
        }
        if (!jsonObject.isNull("driverRoutingMenuVisibility")) {
            driverRoutingMenuVisibility = jsonObject.optBoolean("driverRoutingMenuVisibility")
        }
        if (!jsonObject.isNull("newOrdersMenuVisibility")) {
            newOrdersMenuVisibility = jsonObject.optBoolean("newOrdersMenuVisibility")
        }
        if (!jsonObject.isNull("orderTransfer")) {
            orderTransfer = jsonObject.optBoolean("orderTransfer")
        }

        if (!jsonObject.isNull("settingsActualRecipientNameIsEnabled")) {
            settingsActualRecipientNameIsEnabled = jsonObject.optBoolean("settingsActualRecipientNameIsEnabled")
        }
        if (!jsonObject.isNull("settingsActualRecipientNameIsRequired")) {
            settingsActualRecipientNameIsRequired = jsonObject.optBoolean("settingsActualRecipientNameIsRequired")
        }

        if (!jsonObject.isNull("smsVerificationEnabled")) {
            smsVerificationEnabled = jsonObject.optBoolean("smsVerificationEnabled")
        }

        if (!jsonObject.isNull("isEnableMultiplePOD")) {
            enableMultipleImages = jsonObject.optBoolean("isEnableMultiplePOD")
        }

        if (!jsonObject.isNull("pickupBarcodeScanRequired")) {
            pickupBarcodeScanRequired = jsonObject.optBoolean("pickupBarcodeScanRequired")
        }
        if (!jsonObject.isNull("deliveryBarcodeScanRequired")) {
            deliveryBarcodeScanRequired = jsonObject.optBoolean("deliveryBarcodeScanRequired")
        }


    }
}
