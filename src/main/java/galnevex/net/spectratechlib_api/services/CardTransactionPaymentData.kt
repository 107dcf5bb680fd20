/*
 * Carries the payment half of a card transaction. Gson fills it from the SerializedName keys, and
 * getJSON writes those same keys back with org.json, nesting the optional data's own JSON. Because
 * it is Serializable, an instance can also be passed as a Java-serialized object.
 */
package galnevex.net.spectratechlib_api.services

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

data class CardTransactionPaymentData(
    @SerializedName("maskedCardNumber") val maskedCardNumber: String,
    @SerializedName("paymentWay") val paymentWay: String,
    @SerializedName("reconciliationKey") val reconciliationKey: String,
    @SerializedName("rrn") val rrn: String,
    @SerializedName("approvalCode") val approvalCode: String,
    @SerializedName("responseCode") val responseCode: String,
    @SerializedName("transactionReceiveDateTime") val transactionReceiveDateTime: String,
    @SerializedName("transactionSentDateTime") val transactionSentDateTime: String,
    @SerializedName("optionalData") val optionalData: CardTransactionOptionalData
) : Serializable {

    /**
     * Builds a new JSONObject on each call. Its keys match the SerializedName keys, so what is
     * written here uses the names Gson reads.
     */
    @Throws(JSONException::class)
    fun getJSON(): JSONObject {

        val json = JSONObject()

        json.put("maskedCardNumber", maskedCardNumber)
        json.put("paymentWay", paymentWay)
        json.put("reconciliationKey", reconciliationKey)
        json.put("rrn", rrn)
        json.put("approvalCode", approvalCode)
        json.put("responseCode", responseCode)
        json.put("transactionReceiveDateTime", transactionReceiveDateTime)
        json.put("transactionSentDateTime", transactionSentDateTime)
        // Stored as a nested JSONObject, not a string, so optionalData's getJSON runs first, and
        // any exception it throws propagates out of this method.
        json.put("optionalData", optionalData.getJSON())

        return json
    }


}
