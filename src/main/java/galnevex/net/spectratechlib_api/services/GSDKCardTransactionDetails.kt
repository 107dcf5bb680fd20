/*
 * Pairs a card transaction's creation data with its payment data, and renders both as one
 * JSONObject whose two entries are the nested objects each part builds.
 */
package galnevex.net.spectratechlib_api.services

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import org.json.JSONObject

data class GSDKCardTransactionDetails(
    @SerializedName("creationData") val creationData: CardTransactionCreationData,
    @SerializedName("paymentData") val paymentData: CardTransactionPaymentData
) : Serializable {

    fun getJSON(): JSONObject {

        val jsonObject = JSONObject()
        jsonObject.put("creationData", creationData.getJSON())
        jsonObject.put("paymentData", paymentData.getJSON())

        return jsonObject
    }

    /**
     * Replaces the generated data-class text with the JSON, which is rebuilt on every call.
     */
    override fun toString(): String {
        return getJSON().toString()
    }

}
