/*
 * Describes one charge item in a proof-of-payment request, and Gson writes each property under its
 * SerializedName key. Only id must be given; paid defaults to true and the other fields default to
 * null.
 */
package com.miretor.wingdriver.data.request

import com.miretor.wingdriver.data.ChargeType
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ChargeItemDTO (
    @SerializedName("id")
    val id : Long,
    @SerializedName("receipt_id")
    val receiptId: Long? = null,
    @SerializedName("receipt_number")
    val receiptNumber: String? = null,
    @SerializedName("paid")
    val paid: Boolean = true,
    @SerializedName("pos_terminal_number")
    val posTerminalNumber: String? = null,
    @SerializedName("charge_type")
    val chargeType: ChargeType? = null
) : Serializable
