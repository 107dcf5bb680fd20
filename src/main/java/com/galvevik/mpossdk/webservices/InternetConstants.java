package com.galvevik.mpossdk.webservices;

/**
 * Timeouts for web requests, in milliseconds.
 */
public class InternetConstants {

    public static int connectionTimeout = 30000;
    public static int connectionReadTimeout = 30000;
}
