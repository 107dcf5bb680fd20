package com.galvevik.mpossdk.webservices;

import com.galvevik.mpossdk.util.APIResult;

/**
 * Web requests used by the SDK's transaction requests.
 */
public class WebServices extends WebServiceMaster {

    public APIResult callPostWebRequest(String endpoint, HttpContentType contentType, String request) {
        return callWebRequest(endpoint, HTTPMethod.POST, contentType, request);
    }
}
