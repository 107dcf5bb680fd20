package com.miretor.wingdriver.data;

import com.google.gson.annotations.SerializedName;

/**
 * The value is what the server sends and what the "types" filter of the orders list takes.
 */
public enum OrderType {

    @SerializedName("order")
    ORDER("order"),
    @SerializedName("pickup")
    PICKUP("pickup"),
    @SerializedName("delivery")
    DELIVERY("delivery");

    private final String value;

    OrderType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
