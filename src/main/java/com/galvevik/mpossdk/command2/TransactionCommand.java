/*
 * Runs a payment transaction. The request type chooses which terminal message is sent. The XML
 * reply may arrive in several chunks, so it is collected in xmlBuffer until the closing result tag
 * appears. The finished XML is wrapped in a madaArchives root and parsed into a map to confirm it
 * holds a transaction result. The raw XML string, not the map, is then delivered through
 * onComplete. getRequestXml supplies the fixed document that ConnectionManager's mock path passes
 * to onDataReceived as if the terminal had sent it.
 */
package com.galvevik.mpossdk.command2;

import android.util.Log;

import com.galvevik.mpossdk.command.AmountAuthPrintCommand;
import com.galvevik.mpossdk.command.AmountCommand;
import com.galvevik.mpossdk.command.AmountPrintCommand;
import com.galvevik.mpossdk.command.CashbackCommand;
import com.galvevik.mpossdk.command.Message2;
import com.galvevik.mpossdk.command.PrintOnlyCommand;
import com.galvevik.mpossdk.command.ReceiptCommand;
import com.galvevik.mpossdk.command.RrnMaskedPanCommand;
import com.galvevik.mpossdk.api.Status;
import com.galvevik.mpossdk.api.TransactionRequest;
import com.galvevik.mpossdk.api.TransactionType;
import com.galvevik.mpossdk.connection.ConnectionManager;
import com.galvevik.mpossdk.parser.ConfigParser;

import java.util.HashMap;

public class TransactionCommand extends BaseRequest {

    /**
     * Holds partial XML across calls. It is replaced when a new XML header arrives, cleared when a
     * headerless chunk comes with nothing buffered, and cleared after a full response is taken.
     */
    StringBuilder xmlBuffer = new StringBuilder();

    public TransactionCommand(TransactionRequest transactionRequest, ConnectionManager connectionManager) {
        // createRequest is static because it must run before the object exists, as an argument to
        // super. responseTag is set afterwards and names the element whose closing tag ends the
        // response.
        super(160, false, Status.STATUS_SUCCESS, Status.STATUS_DEVICE_TIMEOUT, createRequest(transactionRequest), connectionManager);
        responseTag = "madaTransactionResult";
    }

    /**
     * Each TransactionType maps to one message class, and VOID sends a message built without
     * request data. Any other type returns null, which is passed to the super constructor as is.
     */
    private static Message2 createRequest(TransactionRequest transactionRequest) {
        if (transactionRequest.getTransactionType() == TransactionType.SALE) {
            AmountCommand amountCommand = new AmountCommand(transactionRequest);
            return amountCommand;
        } else if (transactionRequest.getTransactionType() == TransactionType.PREAUTH) {
            ReceiptCommand receiptCommand = new ReceiptCommand(transactionRequest);
            return receiptCommand;
        } else if (transactionRequest.getTransactionType() == TransactionType.CASH_ADVANCE) {
            AmountPrintCommand amountPrintCommand = new AmountPrintCommand(transactionRequest);
            return amountPrintCommand;
        } else if (transactionRequest.getTransactionType() == TransactionType.CASHBACK) {
            CashbackCommand cashbackCommand = new CashbackCommand(transactionRequest);
            return cashbackCommand;
        } else if (transactionRequest.getTransactionType() == TransactionType.REFUND) {
            RrnMaskedPanCommand rrnMaskedPanCommand = new RrnMaskedPanCommand(transactionRequest);
            return rrnMaskedPanCommand;
        } else if (transactionRequest.getTransactionType() == TransactionType.ADVICE) {
            AmountAuthPrintCommand amountAuthPrintCommand = new AmountAuthPrintCommand(transactionRequest);
            return amountAuthPrintCommand;
        } else if (transactionRequest.getTransactionType() == TransactionType.VOID) {
            PrintOnlyCommand printOnlyCommand = new PrintOnlyCommand();
            return printOnlyCommand;
        }
        return null;
    }

    @Override
    public void onResponseComplete(String response) {
        Log.d("Received data String:", response);

        // lastIndexOf keeps only the latest document when one chunk holds more than one header.
        // Anything before it is dropped.
        int startIndex = response.lastIndexOf("<?xml version=\"1.0\"");
        if (startIndex >= 0) {
            xmlBuffer = new StringBuilder();
            xmlBuffer.append(response.substring(startIndex));
        } else {
            // A chunk without a header while no header is buffered cannot belong to a reply. It is
            // discarded, and if it contains the AAAAAA marker the request fails with the general
            // failure status.
            if (xmlBuffer.indexOf("<?xml version=\"1.0\"") < 0) {
                if (response.indexOf("AAAAAA") != -1) {
                    try {
                        releaseResources();
                        callback.onFailed(Status.STATUS_GENERAL_FAILURE.getCode(), Status.STATUS_GENERAL_FAILURE.getDescription());
                    } catch (Exception e) {
                        Log.e("Exception: ", "callback contenxt is null");
                    }
                }
                // The chunk is thrown away in both cases, so data arriving before a header is
                // never kept.
                xmlBuffer = new StringBuilder();
                return;
            }
            xmlBuffer.append(response);
        }

        // The whole buffer is searched each time. Until the closing tag is present the method
        // returns and waits for more chunks.
        int endIndex = xmlBuffer.toString().indexOf("</" + responseTag + ">");
        if (endIndex == -1) {
            return;
        }
        // Text after the closing tag is cut off. For example,
        // "<?xml…><madaTransactionResult>…</madaTransactionResult>XY" keeps everything through the
        // tag and drops XY.
        String xmlResponse = xmlBuffer.toString().substring(0, endIndex + ("</" + responseTag + ">").length());
        // The result always ends inside one madaArchives root. If the reply already opens
        // madaArchives, only the closing tag is added. Otherwise each opening result tag is
        // prefixed with the madaArchives opening tag. replaceAll treats the tag as a regex, which
        // matches literally here because the tag holds only letters.
        if (xmlResponse.indexOf("<madaArchives>") != -1) {
            xmlResponse += "</madaArchives>";
        } else {
            xmlResponse = xmlResponse.replaceAll("<" + responseTag + ">", "<madaArchives>" + "<madaTransactionResult>");
            xmlResponse += "</madaArchives>";
        }


        // The buffer is cleared before parsing so the next chunk starts a new response.
        xmlBuffer = new StringBuilder();
        ConfigParser xmlParser = new ConfigParser();
        HashMap<String, String> tlvData = xmlParser.parseXmlToMapLegacy(xmlResponse);
        // The map is only checked for the madaTransactionResult key; onComplete receives the XML
        // string instead.
        tlvData.put("CompleteResponse", xmlResponse);
        Log.d("CompleteResponse", xmlResponse);

        // When the parsed map has no madaTransactionResult entry, neither callback runs and
        // resources are not released here.
        if (tlvData.get("madaTransactionResult") != null) {
            try {
                releaseResources();
                callback.onComplete(Status.STATUS_SUCCESS.getCode(), Status.STATUS_SUCCESS.getDescription(), new String(xmlResponse));

            } catch (Exception e) {
                Log.e("Exception: ", "callback contenxt is null");
            }
        }
    }

    @Override
    public String getRequestXml() {
        // The document declares windows-1256, the charset ConnectionManager uses to encode it in
        // mock mode. The POS_Response body is a fixed opaque string returned unchanged.
        return "<?xml version=\"1.0\" encoding=\"windows-1256\" standalone=\"no\" ?>" +
                "<POS_Response>" +
                "4BE5w6oGGiDJMW4J5rM8wMnC8qqFxRz44HNfdtTe5S5YVKSQf7o6/2rrkZk5/ULwQph1KEW7eNKVp28aApevQ617EjlLmFJOCHaFzpG8WDbIbZcHO5peza5zob0klmW93XzPt7hZDdp2XKJCqFNE90iUVqy+z5YRE9cXaoMK0W2nSuSgG3lXL/x7O9XmsC2Bsbef5Aq5ogZgwC6zMZcWQe0ITzfayZr9YJwn0Ox3zvUtW98Y12zQOwUfgA+oAlbw2iGqLVnTtwgt5tGea1A0OoM65OjNSnFNt8eAGG8V9or03U2/O4mXZAzuksKiLxuTzVw9TOGmwktqmtSjNlWK/5XKl3Cb+t5am4EYMDJQ4VjJvIpW8fw45kMd6J9ECSfFC5qbLc/VsJAaTv4YAoM4e3N7zTwJEFbpBG9m2gs9aUv/yyV8QApy9CK8IREOGyBAvNcQXp87jKY+L1t54ZpAR1zEbmWJ9usGtCroFUtWhYfKb6PmQd4EvZmwK/eAV/a8Yx20bRUPrS6qpETeHWVnPrRTiQPjHmIkBVoUOFpxpxouccmp/McFO4MD1048aqZ0za39zleM6cDUoMp7hw1n5KlmZWpd4FihAZX+T2xAhv/8FcrKAwsN0Ktayl1tLZUQQS0sfFTTjQIgC06oCpOQw7im0K2uqk/qS6qhsonborngbem8aixSMwfcLsn7ELZS5IciGgc222ag3AFQtR5OFpFSY1tJ3Y/BM2yLmRDW//IdjT3R/atQjTE9SRpHclk1NhFASsh2qbnvHuhlMwtFjT2+VATYiMEScHYKyrNBWKq7BLgd0flModSjFD8VlOz5bh3NJNVNUGh7RkXkqcRdB63LrCpYJJPJ9VxXhCOodQNK1zN7cpaNQgL+qE/HPgLVXtlSRpKbY30zcf6IBbGsjWHip0hoDObdtagpFui+tBc2tQW8EXQ9pV7suovJJmjcCGvAtyuu/aXm3Skqt0LBD2AOZddd0TCFvfD7rtwxYTltuTmXXZUBKrowHgBQM7X9VWT/rUZuzFl7luUSptM8MLl0ea1DWeUM8Phvmb0Yf104IeHT/TeIhUT8c1SLRjebUjijDfFGBSwUK/XTwmpG97LE5J6QXahimYMHzZ7ppTUsOGZGiSR24Mq6wuIDhyDDxkwdBYygvtGvU8ABeYoq07VXcnmNFoMdGZCedtQHh2QTLBYamQXx1y9vYbV0IRdqqT/Gfm6LIfdlaxbi0IvANxZc/hcnO+xoCmAVd/ILWm79wU3K3D/punOjxNz99qzdA+9YVFKSf95QxTqfyJ6FG3Nqqwpz+bS1MzYhuTYX3PfSm43KUmsESn2iKKfWz8mKszp5+GHGlmAyAkBjBNnxHqdcgXxSVpaQHpX5C14tbhOr1wMbGOufbnoKbj5EGvvZ4IjZwTBYOS0EoD3v3ZFhz+Wzj+Cjs23ggSKAyT9VtOCCeOIEEAaoaYxMlMCma8ERW1nC2YD0LA8a5L40A81EGjWiioI1cOBc8TQTCzLc+cXNoihb+G/SMYBZKyMbnAhb5JvIgqTA6p789BVFjK2t+rgsomGprOMrbFkGUMmLyFrm0a0XJfHaS96fmRJ1AvfdQLz5vgB2RdLuFW1WwuhohxSogRlCEEQ+AG47Z8a9pVIZuNXlM90nixsCwOMfq44XNkL4Bb64C0NlEI95LHJu2AIDPFwKON/26f00QyJUSiQpb2pjoR8qknlTohfacwrHgR/dn2EaF2AK+1nTVo5c1jbaFGpOvudxN7O1AlzU3HIOa9TPqT/lv5kI+mBTekWbCJA+vO45yqnS1ZOiBIpIQIy/X/NQtwHX1bWRfJAe6oaZXJfVjTcMNiyXv0ODAiVddIn3zWzbyUgIt3ZxZFqVAFc1Mgxiw60JCQmn9HEkD0k=" +
                "</POS_Response>";
    }
}
