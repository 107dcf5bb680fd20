/*
 * Holds three free-form custom fields that Gson fills from the matching SerializedName keys, and
 * that getJSON writes back out under the same keys as a flat JSONObject.
 */
package galnevex.net.spectratechlib_api.services

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

data class CustomData(
    @SerializedName("customField1") val customField1: String,
    @SerializedName("customField2") val customField2: String,
    @SerializedName("customField3") val customField3: String
) : Serializable {

    @Throws(JSONException::class)
    fun getJSON(): JSONObject {

        val json = JSONObject()

        // Each field goes in under its own key, so the result holds three string entries.
        customField1?.let { json.put("customField1", customField1) }
        customField2?.let { json.put("customField2", customField2) }
        customField3?.let { json.put("customField3", customField3) }

        return json
    }
}
