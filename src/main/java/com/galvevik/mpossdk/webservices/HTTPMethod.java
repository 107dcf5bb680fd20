package com.galvevik.mpossdk.webservices;

/**
 * HTTP request methods; the constant name is sent as the method.
 */
public enum HTTPMethod {
    GET, POST, DELETE
}
