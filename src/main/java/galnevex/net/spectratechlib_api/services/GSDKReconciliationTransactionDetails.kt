/*
 * Describes a reconciliation by key, number, tid, mid and date, all kept as strings. Gson reads
 * them from the SerializedName keys, getJSON writes the same keys, and toString prints that JSON.
 */
package galnevex.net.spectratechlib_api.services

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import org.json.JSONObject

data class GSDKReconciliationTransactionDetails(
    @SerializedName("reconciliationKey") val reconciliationKey: String,
    @SerializedName("reconciliationNumber") val reconciliationNumber: String,
    @SerializedName("tid") val tid: String,
    @SerializedName("mid") val mid: String,
    @SerializedName("reconciliationDate") val reconciliationDate: String
) : Serializable {

    /**
     * Each call builds a fresh flat object of five string entries, with no nesting.
     */
    fun getJSON(): JSONObject {

        val json = JSONObject()

        json.put("reconciliationKey", reconciliationKey)
        json.put("reconciliationNumber", reconciliationNumber)
        json.put("tid", tid)
        json.put("mid", mid)
        json.put("reconciliationDate", reconciliationDate)

        return json
    }

    override fun toString(): String {
        return this.getJSON().toString()
    }


}
