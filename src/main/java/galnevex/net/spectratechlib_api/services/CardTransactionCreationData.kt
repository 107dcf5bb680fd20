/*
 * Holds the data for creating a card transaction and builds an org.json JSONObject from it whose
 * keys match the Gson names. All values go in as strings except the nested custom data, which is
 * included only when present.
 */
package galnevex.net.spectratechlib_api.services

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

data class CardTransactionCreationData(
    @SerializedName("amount") val amount: String,
    @SerializedName("currencyCode") val currencyCode: String,
    @SerializedName("tid") val tid: String,
    @SerializedName("mid") val mid: String,
    @SerializedName("transactionNumber") val transactionNumber: String,
    @SerializedName("transactionCreateDateTime") val transactionCreateDateTime: String,
    @SerializedName("customData") val  customData: CustomData?,
    @SerializedName("merchantReferenceId") val ecrReferenceNumber: String
) : Serializable {

    /**
     * This method creates JSON object for this data.
     */
    @Throws(JSONException::class)
    fun getJSON(): JSONObject {
        val obj = JSONObject()

        obj.put("amount", amount)
        obj.put("currencyCode", currencyCode)
        obj.put("tid", tid)
        obj.put("mid", mid)
        obj.put("transactionNumber", transactionNumber)
        obj.put("transactionCreateDateTime", transactionCreateDateTime)
        // When customData is null, the key is left out entirely rather than written with a null
        // value.
        customData?.let {
            obj.put("customData", customData.getJSON())
        }
        // The property is named ecrReferenceNumber, but it is written under merchantReferenceId,
        // the same key as its Gson name.
        obj.put("merchantReferenceId", ecrReferenceNumber)

        return obj
    }
}
