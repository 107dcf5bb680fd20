/*
 * Holds one call-log entry, either built empty or parsed from a JSON object. The JSON constructor
 * sets only some fields. callLogDate, driverName, driverPhone, driverId, longitude and latitude
 * keep their defaults until a caller sets them.
 */
package com.miretor.wingdriver.data

import java.io.Serializable
import java.util.Date
import org.json.JSONObject

class CallLogItem : Serializable {

    var id: Int? = null
    var calledNumber: String? = null
    var callerNumber: String? = null
    var duration: Int? = null
    var lastAction: String? = null
    var logDate: String? = null
    var callLogDate: Date? = null
    var driverName: String? = null
    var driverPhone: String? = null
    var driverId: Long? = null
    var memberName: String? = null
    var orderId: Long = 0
    var pin: String? = null
    var longitude: Double = 0.0
    var latitude: Double = 0.0
    var recordFileUrl: String? = null
    var sourceType: String? = null
    var status: String? = null
    var type: String? = null
    var uniqueId: String? = null


    constructor()
    constructor(jsonObject: JSONObject) {
        // id is read without an isNull check, so a missing id becomes 0.
        id = jsonObject.optInt("id")
        // isNull is true for both a missing key and an explicit JSON null, and each case gives the
        // default. For example, {"called_number": null} yields "", not "null".
        calledNumber = if (!jsonObject.isNull("called_number")) jsonObject.optString("called_number") else ""
        callerNumber = if (!jsonObject.isNull("caller_number")) jsonObject.optString("caller_number") else ""
        duration = if (!jsonObject.isNull("duration")) jsonObject.optInt("duration") else 0
        lastAction = if (!jsonObject.isNull("last_action")) jsonObject.optString("last_action") else ""
        logDate = if (!jsonObject.isNull("log_date")) jsonObject.optString("log_date") else ""
        memberName = if (!jsonObject.isNull("member_name")) jsonObject.optString("member_name") else ""
        orderId = if (!jsonObject.isNull("order_id")) jsonObject.optLong("order_id") else 0
        pin = if (!jsonObject.isNull("pin")) jsonObject.optString("pin") else ""
        // The URL comes from the "recorded_file" key.
        recordFileUrl = if (!jsonObject.isNull("recorded_file")) jsonObject.optString("recorded_file") else ""
        sourceType = if (!jsonObject.isNull("source_type")) jsonObject.optString("source_type") else ""
        status = if (!jsonObject.isNull("status")) jsonObject.optString("status") else ""
        type = if (!jsonObject.isNull("type")) jsonObject.optString("type") else ""
        uniqueId = if (!jsonObject.isNull("unique_id")) jsonObject.optString("unique_id") else ""
    }
}
