/*
 * Holds an error reply's status, code and message, all as strings that Gson maps from same-named
 * keys.
 */
package galnevex.net.spectratechlib_api.services

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GSDKCardTransactionErrorResponse(
    @SerializedName("status") val status: String,
    @SerializedName("code") val code: String,
    @SerializedName("message") val message: String
) : Serializable
