/*
 * Holds logging wrappers that write under the fixed TAG, and a string-joining helper used when
 * building web responses.
 */
package com.galvevik.mpossdk.util;

import android.util.Log;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * Utility Class for all utility methods used in the API
 */
public class ApiUtil implements Serializable {


    public static final String TAG = "mPOS_API";

    /**
     * A constant true, so every wrapper below always logs.
     */
    private static final boolean DEBUG = true;

    public static void v(String message) {
        if (DEBUG) {
            Log.v(TAG, message);
        }
    }

    public static void i(String message) {
        if (DEBUG) {
            Log.i(TAG, message);
        }
    }

    public static void e(String message) {
        if (DEBUG) {
            Log.e(TAG, message);
        }
    }

    public static void d(String message) {
        if (DEBUG) {
            Log.d(TAG, message);
        }
    }

    public static void w(String message) {
        if (DEBUG) {
            Log.w(TAG, message);
        }
    }

    /**
     * A null list gives null and an empty list gives an empty string. Otherwise the total length
     * presizes the buffer, for example "ab" and "c" make capacity 3 and "abc"; a null element
     * throws in the length loop.
     */
    public static String concatenateStrings(List<String> strings) {

        if (strings == null) {
            return null;
        }

        if (strings.size() == 0) {
            return "";
        }

        int stringsLength = 0;

        for (String s : strings) {
            stringsLength += s.length();
        }

        StringBuffer sb = new StringBuffer(stringsLength);

        for (String s : strings) {
            sb.append(s);
        }

        return sb.toString();
    }

}
