/*
 * Pairs each constant with its Content-Type text, which getName returns.
 */
package com.galvevik.mpossdk.webservices;

/**
 * Content-Type header values for request bodies.
 */
public enum HttpContentType {
    APPLICATION_X_FORM_URL_ENCODED("application/x-www-form-urlencoded");

    private final String name;

    HttpContentType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
