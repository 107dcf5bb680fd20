/*
 * Lists the four review states of a fetch item, each with the lowercase text used on the wire,
 * which @SerializedName also gives to Gson. get turns server text into a constant and getName
 * turns a constant into a localized label from string resources.
 */
package com.miretor.wingdriver.ui.order.fetch;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.shipox.driver.R;

public enum FetchItemStatus {
    @SerializedName("created")
    CREATED("created"),
    @SerializedName("awaiting_confirmation")
    AWAITING_CONFIRMATION("awaiting_confirmation"),
    @SerializedName("rejected")
    REJECTED("rejected"),
    @SerializedName("confirmed")
    CONFIRMED("confirmed");

    private String value;

    FetchItemStatus(String str) {
        this.value = str;
    }

    /**
     * Matches ignoring case and never returns null: null, empty or unknown text such as
     * "cancelled" all give CREATED, while "REJECTED" gives REJECTED.
     */
    public static FetchItemStatus get(String str) {
        if (TextUtils.isEmpty(str)) {
            return CREATED;
        }
        for (FetchItemStatus fetchItemStatus : values()) {
            if (str.equalsIgnoreCase(fetchItemStatus.value)) {
                return fetchItemStatus;
            }
        }
        return CREATED;
    }

    /**
     * The status must not be null, since switching on a null enum throws NullPointerException.
     */
    public static String getName(Context context, FetchItemStatus fetchItemStatus) {
        switch (fetchItemStatus) {
            case CONFIRMED:
                return context.getString(R.string.fetch_status_confirmed);
            case REJECTED:
                return context.getString(R.string.fetch_status_rejected);
            case AWAITING_CONFIRMATION:
                return context.getString(R.string.fetch_status_awaiting);
            case CREATED:
                return context.getString(R.string.fetch_status_created);
            default:
                return context.getString(R.string.fetch_status_created);
        }
    }

    public String getValue() {
        return this.value;
    }
}
