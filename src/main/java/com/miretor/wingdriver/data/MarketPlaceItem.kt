/*
 * Reads a marketplace id and an optional country from JSON and exposes both only through getters.
 */
package com.miretor.wingdriver.data

import org.json.JSONObject
import java.io.Serializable

class MarketPlaceItem : Serializable {
    private var marketPlaceId: Long = 0

    fun getMarketPlaceId(): Long {
        return marketPlaceId
    }

    private var country: CountryMarketPlace? = null

    fun getCountry(): CountryMarketPlace? {
        return country
    }

    internal constructor(obj: JSONObject) {
        // A missing or null marketplace_id gives 0, while a missing or null country leaves country
        // as null.
        if (!obj.isNull("marketplace_id")) {
            marketPlaceId = obj.optLong("marketplace_id")
        } else {
            marketPlaceId = 0
        }
        if (!obj.isNull("country")) {
            val countryObject = obj.getJSONObject("country")
            country = CountryMarketPlace(countryObject)
        }
    }
}
