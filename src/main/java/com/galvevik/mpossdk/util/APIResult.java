package com.galvevik.mpossdk.util;

import java.io.Serializable;

/**
 * Outcome of a web request: code 0 means success, otherwise the HTTP status or an error code.
 * response holds the reply body (or the error text).
 */
public class APIResult implements Serializable {

    public int code;
    public String message;
    public Object response;
    public boolean isSaveAndForward = false;

    public static APIResult newInstance(int code, String message, String response) {
        APIResult result = new APIResult();
        result.code = code;
        result.message = message;
        result.response = response;
        return result;
    }
}
