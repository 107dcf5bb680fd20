/*
 * Lists the payment methods with their API values. get maps API text to a constant, using CASH as
 * the fallback, and getName picks a localized label.
 */
package com.miretor.wingdriver.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.shipox.driver.R;

public enum PaymentType {

    @SerializedName("paypal")
    PAYPAL("paypal"),
    @SerializedName("cash")
    CASH("cash"),
    @SerializedName("credit_balance")
    CREDIT_BALANCE("credit_balance"),
    @SerializedName("pay_fort")
    PAY_FORT("pay_fort"),
    @SerializedName("credit_card")
    CREDIT_CARD("credit_card"),
    @SerializedName("stripe")
    STRIPE("stripe");

    String value;

    PaymentType(String value) {
        this.value = value;
    }

    /**
     * Matches exactly and case-sensitively. "stripe" gives STRIPE, while "Stripe", null or "" give
     * CASH, so this never returns null.
     */
    public static PaymentType get(String value) {
        if (TextUtils.isEmpty(value))
            return CASH;

        for (PaymentType paymentType : PaymentType.values()) {
            if (value.equals(paymentType.value)) {
                return paymentType;
            }
        }
        return CASH;
    }

    public String getName(Context context) {
        switch (this) {
            case PAYPAL:
                return context.getString(R.string.paypal);
            case CASH:
                return context.getString(R.string.cash);
            case CREDIT_CARD:
                return context.getString(R.string.credit_card);
            case CREDIT_BALANCE:
                return context.getString(R.string.credit_balance);
            case STRIPE:
                return context.getString(R.string.stripe);
            case PAY_FORT:
                return context.getString(R.string.payfort);
        }
        // Every current constant returns in the switch, so this cash label is used only for a
        // constant the switch does not list.
        return context.getString(R.string.cash);
    }

    public String getValue() {
        return value;
    }
}
