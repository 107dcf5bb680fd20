/*
 * Builds a marketplace country from JSON. phone stays null if its key is missing or null, while
 * the other strings fall back to "".
 */
package com.miretor.wingdriver.data

import java.io.Serializable
import org.json.JSONObject

class CountryMarketPlace(jsonObject: JSONObject) : Serializable {
    var id:Long = jsonObject.optLong("id")
    var countryName:String? = jsonObject.optString("name")
    /**
     * shortName is read from the "description" key.
     */
    var shortName:String? = jsonObject.optString("description")
    var phone:String? = if(!jsonObject.isNull("phone")) jsonObject.optString("phone") else null
}
