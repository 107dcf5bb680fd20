/*
 * Immutable transfer group read by Gson, where created_date maps to createdDate and target_driver
 * to targetDriver. Both driver fields are TransferDriver records, and the other fields keep their
 * JSON names.
 */
package com.miretor.wingdriver.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TransferGroupItem(
    @SerializedName("id") val id: Long,
    @SerializedName("count") val count: Int,
    @SerializedName("status") val status: String,
    @SerializedName("created_date") val createdDate: String,
    @SerializedName("driver") val driver: TransferDriver,
    @SerializedName("target_driver") val targetDriver: TransferDriver
) : Serializable
