/*
 * Immutable driver record whose id, name and phone Gson maps to JSON keys of the same names.
 */
package com.miretor.wingdriver.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TransferDriver(
    @SerializedName("id") val id: Long,
    @SerializedName("name") val name: String,
    @SerializedName("phone") val phone: String
) : Serializable
