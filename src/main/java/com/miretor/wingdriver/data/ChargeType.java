package com.miretor.wingdriver.data;

import com.google.gson.annotations.SerializedName;

/**
 * Kind of a charge on an order. Parcels store the ordinal, so the constant order must stay fixed.
 */
public enum ChargeType {

    @SerializedName("cod")
    COD,
    @SerializedName("cod_fee")
    COD_FEE,
    @SerializedName("service")
    SERVICE,
    @SerializedName("total")
    TOTAL
}
