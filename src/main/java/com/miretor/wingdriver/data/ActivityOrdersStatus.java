package com.miretor.wingdriver.data;

/**
 * Stored in preferences by value to flag that the active orders must be checked again.
 */
public enum ActivityOrdersStatus {

    NEED_CHECK("need_check");

    private final String value;

    ActivityOrdersStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
