/*
 * Holds optional card-read details of a transaction as strings, each with a Gson key name. getJSON
 * copies every field into an org.json JSONObject under that same key, so both serialization paths
 * produce the same field names. Only the Arabic product name may be null, and it defaults to null
 * so callers can omit it.
 */
package galnevex.net.spectratechlib_api.services

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

data class CardTransactionOptionalData(
    @SerializedName("traceNumber") val traceNumber: String,
    @SerializedName("cardType") val cardType: String,
    @SerializedName("cardProductNameEn") val cardProductNameEn: String,
    @SerializedName("cardProductNameAr") val cardPcroductNameAr: String? = null,
    @SerializedName("cardExpiryDate") val cardExpiryDate: String,
    @SerializedName("cardEntryMode") val cardEntryMode: String,
    @SerializedName("aid") val aid: String,
    @SerializedName("tvr") val tvr: String,
    @SerializedName("tsi") val tsi: String,
    @SerializedName("cryptoInfoData") val cryptoInfoData: String,
    @SerializedName("cvr") val cvr: String,
    @SerializedName("appCryptoProgram") val appCryptoProgram: String,
    @SerializedName("pinEntryStatus") val pinEntryStatus:String
) : Serializable {
    /**
     * This method creates JSON object for this data.
     */
    @Throws(JSONException::class)
    fun getJSON(): JSONObject {
        // Every key here matches its @SerializedName, so renaming a JSON field means changing both
        // the annotation and the string.
        val obj = JSONObject()
        obj.put("traceNumber", traceNumber)
        obj.put("cardType", cardType)
        obj.put("cardProductNameEn", cardProductNameEn)
        // org.json's put removes the key when the value is null, so with no Arabic name the output
        // has no cardProductNameAr entry at all rather than a JSON null.
        obj.put("cardProductNameAr", cardPcroductNameAr)
        obj.put("cardExpiryDate", cardExpiryDate)
        obj.put("cardEntryMode", cardEntryMode)
        obj.put("aid", aid)
        obj.put("tvr", tvr)
        obj.put("tsi", tsi)
        obj.put("cryptoInfoData", cryptoInfoData)
        obj.put("cvr", cvr)
        obj.put("appCryptoProgram", appCryptoProgram)
        obj.put("pinEntryStatus", pinEntryStatus)

        return obj
    }
}
