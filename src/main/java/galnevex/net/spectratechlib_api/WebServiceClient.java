/*
 * Static helpers that each turn a DTO or plain arguments into a HashMap of form fields, trace
 * those fields through LogManager, and post them through one shared HttpPoster to a single web
 * service method. In every method a null or empty reply becomes DataUnavailableException.
 * Otherwise postDbStatus and postLoginDetails2 hand back the reply text as is, while the other
 * three parse it into a JSONObject, so a reply that is not valid JSON raises JSONException.
 * Timeout, unauthorized and data-unavailable errors from postData reach the caller unchanged, and
 * the methods keep no state between calls other than the HttpPoster itself.
 */
package galnevex.net.spectratechlib_api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import galnevex.net.spectratechlib_api.dtos.AppUploadInfo;
import galnevex.net.spectratechlib_api.dtos.CardTransactionDetails;
import galnevex.net.spectratechlib_api.dtos.ReconciliationRecord;
import galnevex.net.spectratechlib_api.exceptions.DataUnavailableException;
import galnevex.net.spectratechlib_api.exceptions.TimeOutException;
import galnevex.net.spectratechlib_api.exceptions.UnauthorizedException;
import galnevex.net.spectratechlib_api.gsdk_services.GSDKRepository;
import galnevex.net.spectratechlib_api.logging.LogManager;
import galnevex.net.spectratechlib_api.logging.SdkUtils;
import galnevex.net.spectratechlib_api.services.DbUploadStatus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private, so only code in this package can reach these post helpers.
 */
class WebServiceClient {

    private static WebServiceClient webServiceClass;
    private GSDKRepository gsdkRepository;
    /**
     * Built once when the class loads and used by every post method below, so all requests go
     * through this single HttpPoster instance.
     */
    private final static HttpPoster service = new HttpPoster();
    private Context context;
    private static final String TAG = "WebServiceClass";

    /**
     * Sends the four DbUploadStatus values as USERID, TERMINALID, FILENAME and STATUS and returns
     * the reply text unparsed; nothing is caught, so postData's exceptions pass straight through.
     */
    public static String postDbStatus(DbUploadStatus dbUploadStatus) throws
            TimeOutException, UnauthorizedException, DataUnavailableException, JSONException {
        HashMap<String, String> data = new HashMap<>();
        data.put("USERID", dbUploadStatus.getUserId());
        data.put("TERMINALID", dbUploadStatus.getTerminalId());
        data.put("FILENAME", dbUploadStatus.getFileName());
        data.put("STATUS", dbUploadStatus.getStatus());
        // Each value is traced on its own line before the request, so the log shows what was sent
        // even when the post then fails.
        LogManager.trace("[Path: /WebServiceClass/postDbStatusSentToServer(), Line: #" +
                SdkUtils.getLineNumber()+"]",
                "UserID: " + dbUploadStatus.getUserId());
        LogManager.trace("[Path: /WebServiceClass/postDbStatusSentToServer(), Line: #" +
                SdkUtils.getLineNumber()+"]",
                "Terminal ID: " + dbUploadStatus.getTerminalId());
        LogManager.trace("[Path: /WebServiceClass/postDbStatusSentToServer(), Line: #" +
                SdkUtils.getLineNumber()+"]",
                "Filename :" + dbUploadStatus.getFileName());
        LogManager.trace("[Path: /WebServiceClass/postDbStatusSentToServer(), Line: #" +
                SdkUtils.getLineNumber()+"]",
                "Status :" + dbUploadStatus.getStatus());
        String result=service.postData("https://webservices.example/WebService1.asmx/DBUPLOADSTATUS",data);
        LogManager.traceSection("[Path: /WebServiceClass/postDbStatusSentToServer(), Line: #" +
                SdkUtils.getLineNumber()+"]","DB Upload status Response: " + result);
        // TextUtils.isEmpty is true for both null and a zero-length string, so either reply
        // becomes DataUnavailableException instead of being returned.
        if(TextUtils.isEmpty(result)){
            throw new DataUnavailableException("Empty Data");
        }
        return result;
    }

    /**
     * Returns the reply text unparsed. The three checked exceptions from postData are logged
     * below and rethrown, so a timeout or an unauthorized reply reaches the caller as its own
     * exception.
     */
    public static String postLoginDetails2(String userId, String password, String apkVersion,
                                          String imeiNo) throws TimeOutException,
            UnauthorizedException, DataUnavailableException, JSONException {
        // The password is written to the trace as four asterisks whatever its length; the user ID,
        // APK version and IMEI are logged as given.
        LogManager.trace("[Path: /WebServiceClass/postLoginDetails(), Line: #" +
                        SdkUtils.getLineNumber()+"]",
                "Login Params: " + userId + "|" + "****" + "|" + apkVersion + "|" + imeiNo);
        HashMap<String, String> data = new HashMap<>();
        data.put("USERID", userId);
        data.put("PASSWORD", password);
        data.put("APKVERSION", apkVersion);
        data.put("IMEINO", imeiNo);
        // Two fixed flags go with every login: isGAZAT as "0" and isTC as "true", the text
        // String.valueOf gives for the int 0 and the boolean true.
        data.put("isGAZAT", String.valueOf(0));
        data.put("isTC", String.valueOf(true));
        // Transport errors are logged here and rethrown to the caller
        String result = null;
        try {
            result = service.postData("https://webservices.example/WebService1.asmx/MOBILEAPP_LOGIN_SUB",data );
        }
        catch(DataUnavailableException exception){
            exception.printStackTrace();
            throw exception;
        }
        catch(TimeOutException exception){
            exception.printStackTrace();
            throw exception;
        }
        catch(UnauthorizedException exception) {
            exception.printStackTrace();
            throw exception;
        }
        if(TextUtils.isEmpty(result)){
            throw new DataUnavailableException("Empty Data");
        }
        return result;
    }

    /**
     * Posts the five AppUploadInfo fields under the keys Buffer, APK_version, DateTime,
     * Terminal_ID and User_ID and parses the reply into a JSONObject.
     */
    public static JSONObject postRawBuffer2(Context context, AppUploadInfo uploadInfo) throws TimeOutException,
            UnauthorizedException, DataUnavailableException, JSONException {
        HashMap<String, String> param = new HashMap<>();
        param.put("Buffer", uploadInfo.getBuffer());
        param.put("APK_version", uploadInfo.getApkVersion());
        param.put("DateTime", uploadInfo.getDateTime());
        param.put("Terminal_ID", uploadInfo.getTerminalId());
        param.put("User_ID", uploadInfo.getUserId());
        LogManager.trace("[Path: /WebServiceClass/postRawBuffer(), Line: #" +
                        SdkUtils.getLineNumber()+"]",
                "Raw Buffer: " + uploadInfo.getBuffer());
        LogManager.trace("[Path: /WebServiceClass/postRawBuffer(), Line: #" +
                        SdkUtils.getLineNumber()+"]",
                "Date Time: " + uploadInfo.getDateTime());
        LogManager.trace("[Path: /WebServiceClass/postRawBuffer(), Line: #" +
                        SdkUtils.getLineNumber()+"]",
                "APK: " + uploadInfo.getApkVersion());
        LogManager.trace("[Path: /WebServiceClass/postRawBuffer(), Line: #" +
                        SdkUtils.getLineNumber()+"]",
                "TERMINAL ID: " + uploadInfo.getTerminalId());
        LogManager.trace("[Path: /WebServiceClass/postRawBuffer(), Line: #" +
                        SdkUtils.getLineNumber()+"]",
                "User Id: " + uploadInfo.getUserId());
        String result = service.postData("https://webservices.example/WebService1.asmx/Send_TRX_Raw_Buffer",param);
        LogManager.traceSection("[Path: /WebServiceClass/postRawBuffer(), Line: #" +
                SdkUtils.getLineNumber()+"]","Raw Buffer Response: " + result);
        if(TextUtils.isEmpty(result)){
            // Besides the trace log, the empty reply is also written to the Android log at error
            // level under TAG before the exception is thrown.
            Log.e(TAG, "Exception: Data empty");
            throw new DataUnavailableException("Empty Data");
        }
        return new JSONObject(result);
    }

    /**
     * Sends the contact, merchant, ping and receipt buffers plus a SIGNATURE field and parses the
     * reply into a JSONObject.
     */
    public static JSONObject postTransactionDetails2(CardTransactionDetails cardTransactionDetails)
            throws TimeOutException, UnauthorizedException, DataUnavailableException, JSONException {
        HashMap<String, String> param = new HashMap<>();
        param.put("CONTACT_DETAILS", cardTransactionDetails.getCustomerDetails());
        param.put("MERCHANT_DETAILS", cardTransactionDetails.getTransactionPingMerchantBuffer());
        param.put("TXN_PING_BUFFER", cardTransactionDetails.getTransactionPingBuffer());
        param.put("RECEIPT_BUFFER", cardTransactionDetails.getResponseBuffer());

        LogManager.trace("[Path: /WebServiceClass/postTransactionDetails(), Line: #" +
                        SdkUtils.getLineNumber()+"]",
                "Transaction Buffer: " + cardTransactionDetails.getTransactionPingBuffer());
        LogManager.trace("[Path: /WebServiceClass/postTransactionDetails(), Line: #" +
                        SdkUtils.getLineNumber()+"]",
                "Transaction PingMerchantBuffer: " + cardTransactionDetails.getTransactionPingMerchantBuffer());
        // This trace runs before the null check below, so a missing signature shows in the log as
        // Signature :null, the text Java string concatenation gives for null.
        LogManager.trace("[Path: /WebServiceClass/postTransactionDetails(), Line: #" +
                        SdkUtils.getLineNumber()+"]",
                "Signature :" + cardTransactionDetails.getCustomerSignature());
        LogManager.trace("[Path: /WebServiceClass/postTransactionDetails(), Line: #" +
                        SdkUtils.getLineNumber()+"]",
                "Contact details :" + cardTransactionDetails.getCustomerDetails());
        // A null signature is sent as an empty string, so the SIGNATURE key always carries a
        // string value.
        if(cardTransactionDetails.getCustomerSignature() == null){
            param.put("SIGNATURE", "");
        }else{
            param.put("SIGNATURE", cardTransactionDetails.getCustomerSignature());
        }
        String result = service.postData("https://webservices.example/WebService1.asmx/mPos_Trx_JSON_TEST1", param);
        LogManager.traceSection("[Path: /WebServiceClass/postTransactionDetails(), Line: #" +
                SdkUtils.getLineNumber()+"]","Card Transaction Response: " + result);
        if(TextUtils.isEmpty(result)){
            // Unlike postDbStatus and postReconciliationTransaction, the empty-reply case is
            // recorded with traceSection before the exception is thrown.
            LogManager.traceSection("[Path: /WebServiceClass/postTransactionDetails(), Line: #" +
                    SdkUtils.getLineNumber()+"]","Exception: Data empty");
            throw new DataUnavailableException("Empty Data");
        }
        return new JSONObject(result);
    }

    /**
     * Posts only two fields, RECON_BUFFER from the send buffer and CONTACT_DETAILS from the
     * merchant info, and parses the reply into a JSONObject; a null or empty reply raises
     * DataUnavailableException as in the other methods.
     */
    public static JSONObject postReconciliationTransaction(ReconciliationRecord record)
            throws TimeOutException, UnauthorizedException, DataUnavailableException, JSONException{
        HashMap<String, String> param = new HashMap<>();
        param.put("RECON_BUFFER", record.getReconciliationSendBuffer());
        param.put("CONTACT_DETAILS", record.getMerchantInfo());
        LogManager.trace("[Path: /WebServiceClass/postRecoTransaction(), Line: #" +
                        SdkUtils.getLineNumber()+"]",
                "Reconciliation Buffer: " + record.getReconciliationSendBuffer());
        LogManager.trace("[Path: /WebServiceClass/postRecoTransaction(), Line: #" +
                        SdkUtils.getLineNumber()+"]",
                "Reconciliation PingMerchantBuffer: " + record.getMerchantInfo());
        String result = service.postData("https://webservices.example/WebService1.asmx/mPos_Trx_JSON_Recon", param);
        LogManager.traceSection("[Path: /WebServiceClass/postRecoTransaction(), Line: #" +
                SdkUtils.getLineNumber()+"]","Reconciliation Response: " + result);

        if(TextUtils.isEmpty(result)){
            throw new DataUnavailableException("Empty Data");
        }
        return new JSONObject(result);
    }

}
