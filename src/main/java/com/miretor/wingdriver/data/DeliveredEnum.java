/*
 * Lists the delivery outcomes with numeric ids, English names and JSON values. PLEASE_SELECT (id
 * 0, no JSON value) acts as a placeholder. get maps JSON text, getValue maps ids, and getName
 * picks localized labels.
 */
package com.miretor.wingdriver.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.shipox.driver.R;

public enum DeliveredEnum {

    PLEASE_SELECT(0, "Please select", null),
    @SerializedName("delivered")
    DELIVERED(1, "Delivered", "delivered"),
    @SerializedName("left_with_concierge")
    LEFT_CONCIERGE(2, "Left with Concierge", "left_with_concierge"),
    @SerializedName("left_at_door")
    LEFT_DOOR(3, "Left at door", "left_at_door"),;

    /**
     * These fields are instance state of the shared constants, so the setters below change them
     * for every user of the enum.
     */
    String jsonValue;
    Integer id;
    String name;

    DeliveredEnum(int id, String name, String jsonValue) {
        this.id = id;
        this.name = name;
        this.jsonValue = jsonValue;
    }

    /**
     * Matches the JSON value case-insensitively, and returns null for empty or unmatched text.
     * PLEASE_SELECT never matches, because its JSON value is null.
     */
    public static DeliveredEnum get(String value) {
        if (TextUtils.isEmpty(value))
            return null;

        for (DeliveredEnum deliveredEnum : DeliveredEnum.values()) {
            if (value.equalsIgnoreCase(deliveredEnum.getJsonValue()))
                return deliveredEnum;
        }
        return null;
    }

    /**
     * The long is cast to int before matching. Ids outside 0–3 give null, and 4294967297 truncates
     * to 1, giving DELIVERED.
     */
    public static DeliveredEnum getValue(long idValue) {
        switch ((int) idValue) {
            case 1:
                return DELIVERED;
            case 2:
                return LEFT_CONCIERGE;
            case 3:
                return LEFT_DOOR;
            case 0:
                return PLEASE_SELECT;
        }
        return null;

    }

    public Integer getId() {
        return id;
    }

    public String getJsonValue() {
        return jsonValue;
    }

    public String getName(Context context) {
        switch (this) {
            case DELIVERED:
                return context.getString(R.string.delivered_enum);
            case LEFT_CONCIERGE:
                return context.getString(R.string.left_with_concierge_enum);
            case LEFT_DOOR:
                return context.getString(R.string.left_at_door_enum);
            case PLEASE_SELECT:
                return context.getString(R.string.please_select);

        }
        // Every current constant returns inside the switch, so this label is used only for a
        // constant that the switch does not list.
        return context.getString(R.string.exact_item);
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setJsonValue(String jsonValue) {
        this.jsonValue = jsonValue;
    }
}
