package com.galvevik.mpossdk.encoding;

import android.util.Log;

import java.net.URLEncoder;

/**
 * Transaction data encoder for sending to server
 */
public class TransactionEncoder {

    /**
     * Encodes the transaction data
     *
     * @param transactionData - data to be sent with the POST request
     * @param customerId      - not used
     * @return encoded data, or an empty string if encoding fails
     */
    public static String encode(String transactionData, String customerId) {
        String data = "";
        try {
            data = "XmlTransaction=" + URLEncoder.encode(transactionData, "windows-1256");
        } catch (Exception exception) {
            Log.e("Exception:", exception.toString());
        }
        return data;
    }
}
