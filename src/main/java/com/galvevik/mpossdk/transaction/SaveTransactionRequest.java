/*
 * Saves one transaction on the receipt server. The constructor fixes the endpoint through
 * ConnectionSettings.getReceiptUrl, with a built-in default. send URL-encodes the stored data as a
 * single XmlTransaction form field, POSTs it through the inherited webServices, and passes the
 * reply to parseResponse. parseResponse turns a successful HTTP result into a receipt success or
 * failure status from the parsed XML.
 */
package com.galvevik.mpossdk.transaction;

import android.util.Log;

import com.galvevik.mpossdk.api.Status;
import com.galvevik.mpossdk.connection.ConnectionSettings;
import com.galvevik.mpossdk.encoding.TransactionEncoder;
import com.galvevik.mpossdk.parser.ConfigParser;
import com.galvevik.mpossdk.util.APIResult;
import com.galvevik.mpossdk.util.ApiUtil;
import com.galvevik.mpossdk.webservices.HttpContentType;

import java.util.HashMap;

/**
 * Request object for saving transactions
 */
public class SaveTransactionRequest extends TransactionBase {
    String transactionData;

    public SaveTransactionRequest() {
        super();
        // Leaves transactionData null; send then gets an empty string from
        // TransactionEncoder.encode, because its catch swallows the failed encoding, and posts an
        // empty body.
        url = ConnectionSettings.getReceiptUrl("http://203.0.113.10:2233/TrpWebservice.asmx/SaveTransaction");
    }

    public SaveTransactionRequest(String transactionData) {
        super();
        url = ConnectionSettings.getReceiptUrl("http://203.0.113.10:2233/TrpWebservice.asmx/SaveTransaction");
        this.transactionData = transactionData;
    }

    public APIResult send(String username, String password, String uuid) {

        // The second argument is not read by encode.
        String savingTransactionsRequest = TransactionEncoder.encode(transactionData, null);

        ApiUtil.v("TSYS LOG request : " + savingTransactionsRequest);

        APIResult result = webServices.callPostWebRequest(url,
                HttpContentType.APPLICATION_X_FORM_URL_ENCODED, savingTransactionsRequest);

        return parseResponse(result, true);
    }


    protected APIResult parseResponse(APIResult result,
                                      boolean shouldParseStatus) {

        // Only a code-0 (HTTP 200 or 201) result is reinterpreted; transport and HTTP errors are
        // returned unchanged with their own codes.
        if (result.code == 0) {

            Log.d("Response:", result.response.toString());

            HashMap<String, String> saveResult = new ConfigParser().parseXmlToMapLegacy(result.response.toString());


            saveResult.put("CompleteResponse", result.response.toString());


            // The null check guards equals when the map has no "boolean" entry; a missing entry,
            // "false" or any other text counts as failure.
            if (saveResult.get("boolean") != null && saveResult.get("boolean").equals("true")) {

                Status saveStatus = Status.STATUS_RECEIPT_SUCCESS;
                // Both branches keep the raw response text as the result payload, so callers can
                // inspect it either way.
                result = APIResult.newInstance(saveStatus.getCode(), saveStatus.getDescription(), result.response.toString());

            } else {

                Status saveStatus = Status.STATUS_RECEIPT_FAIL;
                result = APIResult.newInstance(saveStatus.getCode(), saveStatus.getDescription(), result.response.toString());
            }
        }

        return result;
    }

}
