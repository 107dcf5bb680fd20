/*
 * Holds a driver's delivery statistics, filled from JSON by the internal constructor. The JSON
 * maps only the success rate and the delivery counts. hours, pendingCOD and fddsRate keep their
 * defaults unless they are set elsewhere.
 */
package com.miretor.wingdriver.data

import org.json.JSONObject
import java.io.Serializable
import kotlin.math.roundToInt

class FddsReport : Serializable {
    var successRate: Int = 0
    var hours: Double = 0.0
    var pendingCOD: Int = 0
    var fddsRate: Int = 0
    var deaTotal: Int = 0
    var deaAttempt: Int = 0
    var deaDelivered: Int = 0
    var deaFails: Int = 0
    var deaPending: Int = 0

    constructor()

    internal constructor(json: JSONObject) {
        // getString turns a JSON null into the text "null", so this check skips null values as
        // well as missing keys. The rate is rounded, so 87.5 becomes 88.
        if (json.has("success_rate") && json.getString("success_rate") != "null") successRate =
            json.getDouble("success_rate").roundToInt()
        // The JSON key names differ from the field names: "all" maps to deaTotal and "progress"
        // maps to deaAttempt.
        if (json.has("all") && json.getString("all") != "null") deaTotal = json.getInt("all")
        if (json.has("progress") && json.getString("progress") != "null") deaAttempt =
            json.getInt("progress")
        if (json.has("delivered") && json.getString("delivered") != "null") deaDelivered =
            json.getInt("delivered")
        if (json.has("fails") && json.getString("fails") != "null") deaFails = json.getInt("fails")
        if (json.has("pending") && json.getString("pending") != "null") deaPending =
            json.getInt("pending")
    }
}
