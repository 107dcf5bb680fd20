/*
 * Rebuilds the device's XML reply to a CompactCommand from chunks, parses it, and reports success
 * only when the parsed map holds a madaTransactionResult entry. The buffer field carries the
 * partial document across onResponseComplete calls; it restarts on each XML prolog and appends the
 * chunks that follow. When the closing tag arrives, the text is trimmed, wrapped in a madaArchives
 * root and given to ConfigParser.parseXmlToMapLegacy. The wrapped string, not the map, is what
 * onComplete receives.
 */
package com.galvevik.mpossdk.command2;

import android.util.Log;

import com.galvevik.mpossdk.api.MPOSServiceCallback;
import com.galvevik.mpossdk.api.Status;
import com.galvevik.mpossdk.command.CompactCommand;
import com.galvevik.mpossdk.connection.ConnectionManager;
import com.galvevik.mpossdk.parser.ConfigParser;

import java.util.HashMap;

public class TransactionResultHandler extends BaseRequest {
    /**
     * Text from the latest XML prolog onward; reset to empty on a new prolog, on unrelated data,
     * and after each completed document.
     */
    StringBuilder buffer = new StringBuilder();

    public TransactionResultHandler(ConnectionManager manager) {
        super(5, false, Status.STATUS_SUCCESS, Status.STATUS_DEVICE_TIMEOUT, new CompactCommand(), manager);
        this.responseTag = "madaTransactionResult";
    }

    @Override
    public void onResponseComplete(String res) {
        Log.d("Received data String:", res);
        int start = res.lastIndexOf("<?xml version=\"1.0\"");
        // Unlike in responseTag, this name is fixed here, so changing responseTag does not change
        // which closing tag ends the document.
        String endTag = "madaTransactionResult";
        String endTag2 = "</" + endTag + ">";
        if (start >= 0) {
            this.buffer = new StringBuilder();
            this.buffer.append(res.substring(start));
        } else if (this.buffer.indexOf("<?xml version=\"1.0\"") >= 0) {
            this.buffer.append(res);
        } else {
            // No XML response in progress: report the failure marker, then discard the data
            if (res.indexOf("AAAAAA") != -1) {
                try {
                    releaseResources();
                    MPOSServiceCallback mPOSServiceCallback = this.callback;
                    Status status = Status.STATUS_GENERAL_FAILURE;
                    mPOSServiceCallback.onFailed(status.getCode(), status.getDescription());
                } catch (Exception e) {
                    Log.e("Exception: ", "callback contenxt is null");
                }
            }
            this.buffer = new StringBuilder();
            return;
        }
        int index = this.buffer.toString().indexOf(endTag2);
        // The document is incomplete, so the buffer keeps growing until a later chunk supplies the
        // closing tag.
        if (index == -1) {
            return;
        }
        // "</madaTransactionResult>" is 24 characters; found at index 100, the substring covers
        // characters 0 to 123 and drops anything after the tag.
        String strXMLResponse = this.buffer.toString().substring(0, endTag2.length() + index);
        if (strXMLResponse.indexOf("<madaArchives>") != -1) {
            strXMLResponse = strXMLResponse + "</madaArchives>";
        } else {
            // A response that already contains madaArchives only gets the closing tag appended.
            // Otherwise every opening madaTransactionResult tag written without attributes is
            // prefixed with the opening madaArchives tag.
            strXMLResponse = strXMLResponse.replaceAll("<" + endTag + ">", "<madaArchives><" + endTag + ">") + "</madaArchives>";
        }
        this.buffer = new StringBuilder();
        HashMap<String, String> readResponseSet = new ConfigParser().parseXmlToMapLegacy(strXMLResponse);
        readResponseSet.put("CompleteResponse", strXMLResponse);
        Log.d("CompleteResponse :", strXMLResponse);
        try {
            // If the parsed map lacks this key, neither releaseResources nor any callback runs for
            // this document.
            if (readResponseSet.get("madaTransactionResult") != null) {
                releaseResources();
                MPOSServiceCallback mPOSServiceCallback2 = this.callback;
                Status status2 = Status.STATUS_SUCCESS;
                mPOSServiceCallback2.onComplete(status2.getCode(), status2.getDescription(), strXMLResponse);
            }
        } catch (Exception e2) {
            Log.e("Exception: ", "callback contenxt is null");
        }
    }

    @Override
    public String getRequestXml() {
        // Fixed sample result document declared in windows-1256 encoding, with paired Arabic and
        // English labels; its root tag matches the one the response handler waits for.
        return "<?xml version=\"1.0\" encoding=\"windows-1256\" standalone=\"no\" ?><madaTransactionResult><Retailer " +
                "RetailerNameEng=\"Example Store\" RetailerNameArb=\"متجر نموذجي\" address_eng_1=\"Main Street, Sample City\" " +
                "address_eng_2=\"\" address_arb_1=\"الشارع الرئيسي،المدينة\" address_arb_2=\"المدينة\" download_phone=\"\" /><Performance " +
                "StartDateTime=\"21112017161856\" EndDateTime=\"21112017161858\" /><BankId>SABB</BankId><MerchantID>650999000911   " +
                "</MerchantID><TerminalID>1234567812121250</TerminalID><MCC>5411</MCC><STAN>000447</STAN><Version>3.009</Version>" +
                "<RRN>732513000447</RRN><CardScheme ID=\"VC\" Arabic=\"فيزا\" English=\"Visa\" /><ApplicationLabel Arabic=\"فيزا\" " +
                "English=\"VISA CREDIT\" /><PAN>476173******0465</PAN><CardExpiryDate>1225</CardExpiryDate><TransactionType Arabic=\"شراء\" " +
                "English=\"PURCHASE\" /><Amounts ArabicCurrency=\"ريال\" EnglishCurrency=\"SAR\"><Amount ArabicName=\"مبلغ الشراء\" " +
                "EnglishName=\"PURCHASE AMOUNT\">10.00</Amount></Amounts><Result Arabic=\"مقبولة\" English=\"APPROVED\" /><CardholderVerification " +
                "Arabic=\"تم التحقق من الرقم السري للعميل\" English=\"CARDHOLDER PIN VERIFIED\" /><ApprovalCode Arabic=\"رمز الموافقة\" " +
                "English=\"APPROVAL CODE\">827281</ApprovalCode><EMV_Tags><PosEntryMode>DIPPED</PosEntryMode><ResponseCode>000</ResponseCode>" +
                "<TerminalStatusCode>00</TerminalStatusCode><AID>A0000000031010</AID><TVR>0200001040</TVR><TSI>F800</TSI><CVR>010302</CVR>" +
                "<ACI>40</ACI><AC>F3FA3559CE2CF8FA</AC></EMV_Tags><Campaign><QrCodeData></QrCodeData><CampaignText></CampaignText></Campaign>" +
                "</madaTransactionResult>";
    }
}
