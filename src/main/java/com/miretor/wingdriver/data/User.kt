package com.miretor.wingdriver.data

import org.json.JSONObject
import java.io.Serializable
import java.math.BigDecimal

/**
 * Account fields shared by every user; Driver fills the profile fields from the server's JSON.
 * Serializable so a user can travel in an Intent extra.
 */
open class User() : Serializable {
    var id: Int? = null
    var login: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var phone: String? = null
    var password: String? = null
    var sessionId: String? = null
    var bonus: BigDecimal? = null
    // Push notifications are on unless turned off.
    var isPushStatus: Boolean = true

    constructor(j: JSONObject) : this() {
        if (!j.isNull("login")) login = j.optString("login")
    }
}
