package com.miretor.wingdriver.data;

import com.google.gson.annotations.SerializedName;

/**
 * The value is what preferences store and what the duty status endpoint takes in its path.
 */
public enum DutyStatuses {

    @SerializedName("on_duty")
    ON_DUTY("on_duty"),
    @SerializedName("off_duty")
    OFF_DUTY("off_duty"),
    @SerializedName("on_break")
    ON_BREAK("on_break");

    private final String value;

    DutyStatuses(String value) {
        this.value = value;
    }

    /**
     * Case-insensitive; null or unmatched text gives null.
     */
    public static DutyStatuses get(String value) {
        if (value != null) {
            for (DutyStatuses status : values()) {
                if (value.equalsIgnoreCase(status.value)) {
                    return status;
                }
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }
}
