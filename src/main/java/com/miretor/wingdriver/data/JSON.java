package com.miretor.wingdriver.data;

import com.miretor.wingdriver.db.model.ReceiveChargeItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Conversions for raw JSON values of a response, and the JSON form of a received charge.
 */
public class JSON {

    /**
     * A Boolean as is, the text "true" or "false" in any case; anything else gives null.
     */
    public static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String text = (String) value;
            if ("true".equalsIgnoreCase(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text)) {
                return false;
            }
        }
        return null;
    }

    /**
     * Null and JSONObject.NULL give null; any other value its text.
     */
    public static String toString(Object value) {
        if (value == null || JSONObject.NULL.equals(value)) {
            return null;
        }
        return String.valueOf(value);
    }

    /**
     * The charge id is sent as "id"; null values are left out.
     */
    public static JSONObject chargeItemToJson(ReceiveChargeItem item) throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("id", item.getChargeId());
        json.putOpt("order_id", item.getOrderId());
        json.putOpt("charge", item.getCharge());
        json.putOpt("paid", item.isPaid());
        json.putOpt("charge_type", item.getChargeType() != null ? item.getChargeType().name().toLowerCase(Locale.ROOT) : null);
        json.putOpt("payer", item.getPayer() != null ? item.getPayer().getValue() : null);
        return json;
    }
}
