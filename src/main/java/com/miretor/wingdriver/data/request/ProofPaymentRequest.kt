/*
 * Pairs one payment type with a list of charge items, which Gson writes under payment_type and
 * charge_items.
 */
package com.miretor.wingdriver.data.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ProofPaymentRequest (
    @SerializedName("payment_type")
    val paymentType: PaymentType,
    @SerializedName("charge_items")
    val chargeItems: List<ChargeItemDTO>
) : Serializable
