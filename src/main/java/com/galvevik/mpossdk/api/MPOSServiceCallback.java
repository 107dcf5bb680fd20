package com.galvevik.mpossdk.api;

import androidx.annotation.Keep;

/**
 * Receives the outcome of an MPOSService request. The code and message come from Status; the
 * response object depends on the request (reply XML, TerminalData or null).
 */
@Keep
public interface MPOSServiceCallback {

    void onComplete(int resultCode, String message, Object response);

    void onFailed(int errorCode, String errorMessage);
}
