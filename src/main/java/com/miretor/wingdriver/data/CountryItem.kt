/*
 * A country parsed from JSON that sorts by name. It is Serializable, so it can be passed as a
 * whole.
 */
package com.miretor.wingdriver.data

import java.io.Serializable
import org.json.JSONObject

class CountryItem(
        val countryShortName: String,
        jObject: JSONObject
) : Serializable, Comparable<CountryItem> {
    /**
     * getString throws JSONException if the key is missing, so construction fails instead of
     * leaving name null.
     */
    var name: String? = jObject.getString("name")
        set(value) {
            field = value
        }
    val phoneCode: String = jObject.getString("phoneCode")

    override fun toString(): String {
        return "CountryItem(countryShortName='$countryShortName', name=$name, phoneCode='$phoneCode')"
    }

    override fun compareTo(other: CountryItem): Int {
        // Comparison is case-sensitive, and a null name on either side throws
        // NullPointerException.
        return name!!.compareTo(other.name!!)
    }
}
