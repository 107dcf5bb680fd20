/*
 * Lists transaction kinds with a numeric value and a display name; two lookups map either one back
 * to a constant and return SALE when none matches.
 */
package com.galvevik.mpossdk.api;

import androidx.annotation.Keep;

@Keep
public enum TransactionType {
    SALE(1, "SALE"),
    REFUND(2, "REFUND"),
    CASHBACK(3, "CASHBACK"),
    ADVICE(4, "ADVICE"),
    CASH_ADVANCE(5, "CASH ADV"),
    PREAUTH(6, "PREAUTH"),
    VOID(7, "VOID"),
    RECONCILIATION(8, "RECONCILIATION"),
    REVERSAL(9, "REVERSAL");

    int value;
    String name;

    TransactionType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static TransactionType getTransactionType(int typeValue) {
        for (TransactionType t : values()) {
            if (t.getValue() == typeValue) {
                return t;
            }
        }
        return SALE;
    }

    /**
     * Matching is exact and case-sensitive on the display name: "CASH ADV" finds CASH_ADVANCE,
     * while "CASH_ADVANCE", "sale" or null fall back to SALE.
     */
    public static TransactionType getTransactionType(String typeName) {
        for (TransactionType t : values()) {
            if (t.getName().equals(typeName)) {
                return t;
            }
        }
        return SALE;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
