/*
 * Maps recipient delivery instructions between JSON strings, numeric dropdown ids and localized
 * labels. get resolves a JSON string by comparing it with each constant's jsonValue, getValue
 * resolves a dropdown id, and getList builds the dropdown rows in id order with getName supplying
 * the text. The Gson @SerializedName annotations use the same strings as jsonValue, so Gson and
 * get agree on names.
 */
package com.miretor.wingdriver.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.shipox.driver.R;

import java.util.ArrayList;
import java.util.List;

public enum RecipientDropDownEnum {

    /**
     * PLEASE_SELECT has a null jsonValue, so get never returns it and Gson has no JSON string for
     * it.
     */
    PLEASE_SELECT(0, "Please select", null),
    @SerializedName("do_not_deliver")DELIVER(1, "Don't Deliver", "do_not_deliver"),
    @SerializedName("leave_with_concierge")LEAVE_CONCIERGE(2, "Leave with Concierge", "leave_with_concierge"),
    @SerializedName("leave_at_door")LEAVE_DOOR(3, "Leave at the door", "leave_at_door");

    Integer id;
    String name;
    String jsonValue;

    RecipientDropDownEnum(int id, String deliver_enum, String jsonValue) {
        this.id = id;
        this.name = deliver_enum;
        this.jsonValue = jsonValue;
    }


    /**
     * Returns null for null or empty input and for any string that matches no constant; for
     * example "leave_at_door" walks the constants and returns LEAVE_DOOR.
     */
    public static RecipientDropDownEnum get(String jsonValue) {
        if (TextUtils.isEmpty(jsonValue)) {
            return null;
        }
        RecipientDropDownEnum[] recipientDropDownEnums = RecipientDropDownEnum.values();
        for (RecipientDropDownEnum recipientDropDownEnum : recipientDropDownEnums) {
            if (jsonValue.equals(recipientDropDownEnum.getJsonValue())) {
                return recipientDropDownEnum;
            }
        }

        return null;
    }

    public static List<SelectItem> getList(Context context) {
        List<SelectItem> items = new ArrayList<>();
        // Each id is converted to Long for SelectItem, and the rows are added in the order 0 to 3,
        // the same numbering getValue accepts.
        items.add(new SelectItem(Long.valueOf(PLEASE_SELECT.getId().intValue()), PLEASE_SELECT.getName(context)));
        items.add(new SelectItem(Long.valueOf(DELIVER.getId().intValue()), DELIVER.getName(context)));
        items.add(new SelectItem(Long.valueOf(LEAVE_CONCIERGE.getId().intValue()), LEAVE_CONCIERGE.getName(context)));
        items.add(new SelectItem(Long.valueOf(LEAVE_DOOR.getId().intValue()), LEAVE_DOOR.getName(context)));
        return items;
    }

    /**
     * The id is cast to int and matched against fixed numbers rather than the id fields; for
     * example 2 gives LEAVE_CONCIERGE, and anything outside 0 to 3 gives null.
     */
    public static RecipientDropDownEnum getValue(long id) {
        switch (((int) id)) {
            case 0:
                return PLEASE_SELECT;
            case 1:
                return DELIVER;
            case 2:
                return LEAVE_CONCIERGE;
            case 3:
                return LEAVE_DOOR;
        }
        return null;
    }

    public Integer getId() {
        return id;
    }

    public String getJsonValue() {
        return jsonValue;
    }

    /**
     * Labels come from string resources for the given Context, so they follow the device locale.
     */
    public String getName(Context context) {
        switch (this) {
            case PLEASE_SELECT:
                return context.getString(R.string.please_select);
            case DELIVER:
                return context.getString(R.string.dont_deliver_enum);
            case LEAVE_CONCIERGE:
                return context.getString(R.string.left_with_concierge_enum);
            case LEAVE_DOOR:
                return context.getString(R.string.left_at_door_enum);
            default:
                return context.getString(R.string.exact_item);
        }
    }


    /**
     * Enum constants are single shared instances, so these setters change the value seen
     * everywhere the constant is used, including by get.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setJsonValue(String jsonValue) {
        this.jsonValue = jsonValue;
    }
}
