/*
 * Maps the two address kinds to constants, using Gson names for JSON and a string resource id for
 * each display label.
 */
package com.miretor.wingdriver.data;

import com.google.gson.annotations.SerializedName;
import com.shipox.driver.R;

public enum AddressType {

    @SerializedName("residential")
    RESIDENTIAL(R.string.residental),
    @SerializedName("business")
    BUSINESS(R.string.business);

    private String text;
    private int strRes;

    AddressType(String text) {
        this.text = text;
    }

    AddressType(int strRes) {
        this.strRes = strRes;
    }

    /**
     * Compares case-insensitively with each constant's text, then its name, so "Business" gives
     * BUSINESS. Both constants come from the resource-id constructor, so their text is null and
     * only the name can match. Null or unmatched input returns null.
     */
    public static AddressType fromString(String text) {
        if (text != null) {
            for (AddressType b : AddressType.values()) {
                if (text.equalsIgnoreCase(b.text) || text.equalsIgnoreCase(b.name())) {
                    return b;
                }
            }
        }
        return null;
    }

    public int getStringRes() {
        return strRes;
    }

    public String getText() {
        return text;
    }
}
