/*
 * Holds one vehicle record, built either empty or from a JSONObject with snake_case keys. The JSON
 * constructor reads flat fields with optInt and optString and turns the nested make, model,
 * body_type and color objects into SelectItem values. Later reads overwrite earlier ones, so the
 * vehicle_-prefixed keys replace plate_number and reg_year when they are present.
 */
package com.miretor.wingdriver.data

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

class Vehicle : Serializable {
    var id: Int? = null
    var plateNumber: String? = null
    var regYear: Int? = null
    var make: SelectItem? = null
    var model: SelectItem? = null
    var bodyType: SelectItem? = null
    var color: SelectItem? = null
    var seatsAvailable: Int? = null
    var cargoCapacity: String? = null
    var carImage: String? = null
    var numberOfBags: Int? = null
    var carRegistrationCardImage: String? = null

    constructor()

    @Throws(JSONException::class)
    constructor(vehicle: JSONObject) {
        // optInt returns 0 when the key is missing or not numeric, so id is never null after this
        // constructor.
        id = vehicle.optInt("id")
        plateNumber = vehicle.optString("plate_number")
        regYear = vehicle.optInt("reg_year")

        // isNull is true for both a missing key and a JSON null, and the field then stays null; a
        // present non-object value makes getJSONObject throw JSONException.
        if (!vehicle.isNull("make")) {
            val jsonObject = vehicle.getJSONObject("make")
            make = SelectItem(jsonObject)
        }
        if (!vehicle.isNull("model")) {
            val jsonObject = vehicle.getJSONObject("model")
            model = SelectItem(jsonObject)
        }
        if (!vehicle.isNull("body_type")) {
            val jsonObject = vehicle.getJSONObject("body_type")
            bodyType = SelectItem(jsonObject)
        }
        if (!vehicle.isNull("color")) {
            val jsonObject = vehicle.getJSONObject("color")
            color = SelectItem(jsonObject)
        }
        seatsAvailable = vehicle.optInt("seats_available")
        if (!vehicle.isNull("cargo_capacity")) {
            cargoCapacity = vehicle.optString("cargo_capacity")
        }

        id = vehicle.optInt("id")
        // Replaces the plate_number value only when this key holds a non-null value:
        // {"plate_number":"A","vehicle_plate_number":"B"} yields "B".
        if (!vehicle.isNull("vehicle_plate_number")) {
            plateNumber = vehicle.optString("vehicle_plate_number")
        }
        if (!vehicle.isNull("vehicle_reg_year")) {
            regYear = vehicle.optInt("vehicle_reg_year")
        }
        seatsAvailable = vehicle.optInt("seats_available")
        if (!vehicle.isNull("cargo_capacity")) {
            cargoCapacity = vehicle.optString("cargo_capacity")
        }
        if (!vehicle.isNull("car_image")) {
            carImage = vehicle.optString("car_image")
        }
        // A missing number_of_bags gives 0, not null.
        numberOfBags = vehicle.optInt("number_of_bags")
        if (!vehicle.isNull("car_registration_card_image")) {
            carRegistrationCardImage = vehicle.optString("car_registration_card_image")
        }
    }
}
