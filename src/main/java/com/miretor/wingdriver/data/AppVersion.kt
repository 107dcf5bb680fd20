/*
 * Reads version details from JSON. optString and optInt give "" and 0 for missing keys, so after
 * init these fields are never null.
 */
package com.miretor.wingdriver.data

import org.json.JSONObject

class AppVersion(j: JSONObject) {
    private var id:Long? = null
    var versionName:String? = null
    var versionCode:Int? = null
    var deviceType:String? = null
    var message:String? = null

    init {
        versionName = j.optString("version_name")
        versionCode = j.optInt("version_code")
        deviceType = j.optString("device_type")
        message = j.optString("message")
    }
}
