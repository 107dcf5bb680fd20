/*
 * Identifies who pays — client, sender or recipient — with numeric ids, English names and JSON
 * values. get and getValue map text and ids back to constants and fall back to SENDER. getList
 * builds selector items, and getName gives localized labels.
 */
package com.miretor.wingdriver.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.shipox.driver.R;

import java.util.ArrayList;
import java.util.List;

public enum PaymentDoneByType {

    /**
     * CLIENT's id 2 is not handled by getValue, which returns SENDER for it, and getList leaves
     * CLIENT out.
     */
    @SerializedName("client")
    CLIENT(2, "Client", "client"),
    @SerializedName("sender")
    SENDER(0, "Sender", "sender"),
    @SerializedName("recipient")
    RECIPIENT(1, "Recipient", "recipient");

    Integer id;
    String name;
    String value;

    PaymentDoneByType(String value) {
        this.value = value;
    }

    PaymentDoneByType(int id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    /**
     * Matches exactly and case-sensitively. Null, "" or unknown text, e.g. "Sender", gives SENDER.
     */
    public static PaymentDoneByType get(String value) {
        if (TextUtils.isEmpty(value))
            return SENDER;

        for (PaymentDoneByType type : PaymentDoneByType.values()) {
            if (value.equals(type.value)) {
                return type;
            }
        }
        return SENDER;
    }

    /**
     * Builds a new list on each call with SENDER (id 0) first and RECIPIENT (id 1) second. The
     * labels are the hard-coded English names, not localized strings.
     */
    public static List<SelectItem> getList() {
        List<SelectItem> list = new ArrayList<>();
        list.add(new SelectItem(Long.valueOf(SENDER.getId()), SENDER.getName()));
        list.add(new SelectItem(Long.valueOf(RECIPIENT.getId()), RECIPIENT.getName()));
        return list;
    }

    /**
     * The id is cast to int first. 1 gives RECIPIENT, and every other id, including 2, gives
     * SENDER.
     */
    public static PaymentDoneByType getValue(long idValue) {
        switch ((int) idValue) {
            case 1:
                return RECIPIENT;
            case 0:
                return SENDER;
        }
        return SENDER;
    }

    public Integer getId() {
        return id;
    }

    /**
     * These setters change the shared constant, so every later caller sees the change, including
     * getList and getValue's matches.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName(Context context) {
        switch (this) {
            case CLIENT:
                return context.getString(R.string.client);
            case SENDER:
                return context.getString(R.string.sender);
            case RECIPIENT:
                return context.getString(R.string.recipient);
        }
        // Each constant returns inside the switch, so this line serves only constants the switch
        // does not list.
        return context.getString(R.string.sender);
    }

}
