/*
 * Lists parcel size categories with their API values. get maps API text to a constant, using
 * NO_SIZE as the fallback, and getName picks a localized label.
 */
package com.miretor.wingdriver.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.shipox.driver.R;

public enum ParcelSizeEnum {

    @SerializedName("no_size")
    NO_SIZE("no_size"),
    @SerializedName("small")
    SMALL("small"),
    @SerializedName("medium")
    MEDIUM("medium"),
    @SerializedName("large")
    LARGE("large"),
    @SerializedName("extra_large")
    EXTRA_LARGE("extra_large");

    String value;

    ParcelSizeEnum(String value) {
        this.value = value;
    }

    /**
     * Matches exactly and case-sensitively. "small" gives SMALL, but "Small", null or "" all give
     * NO_SIZE, so this never returns null.
     */
    public static ParcelSizeEnum get(String value) {
        if (TextUtils.isEmpty(value))
            return NO_SIZE;

        for (ParcelSizeEnum parcelSizeEnum : ParcelSizeEnum.values()) {
            if (value.equals(parcelSizeEnum.value)) {
                return parcelSizeEnum;
            }
        }
        return NO_SIZE;
    }

    public String getName(Context context) {
        switch (this) {
            case SMALL:
                return context.getString(R.string.parcel_size_small);
            case MEDIUM:
                return context.getString(R.string.parcel_size_medium);
            case LARGE:
                return context.getString(R.string.parcel_size_large);
            case EXTRA_LARGE:
                return context.getString(R.string.parcel_size_xlarge);
        }
        // NO_SIZE is not in the switch, so it gets this label.
        return context.getString(R.string.parcel_size_no_size);
    }

    public String getValue() {
        return value;
    }
}
