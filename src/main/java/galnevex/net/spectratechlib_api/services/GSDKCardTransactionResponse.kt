/*
 * Holds only the status string that Gson reads from a card-transaction reply.
 */
package galnevex.net.spectratechlib_api.services

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GSDKCardTransactionResponse(
    @SerializedName("status") val status: String
) : Serializable
