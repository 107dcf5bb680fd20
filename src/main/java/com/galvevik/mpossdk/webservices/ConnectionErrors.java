package com.galvevik.mpossdk.webservices;

import com.galvevik.mpossdk.util.APIResult;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Turns an exception thrown during a web request into a failed APIResult (code -1).
 */
public class ConnectionErrors {

    public static APIResult getExceptionResult(Exception e) {
        String message;
        if (e instanceof SocketTimeoutException) {
            message = "Connection timed out";
        } else if (e instanceof UnknownHostException) {
            message = "Server not reachable";
        } else {
            message = "Connection error";
        }
        return APIResult.newInstance(-1, message, e.toString());
    }
}
