/*
 * Entry point for the SDK's server calls, kept as a single instance that can only be created after
 * the SDK's initialization check passes. Login first requests runtime permissions. LoginTask then
 * posts the credentials in the background and, on a successful reply, stores the merchant profile
 * and settings in PreferenceStore before notifying the caller. The three record uploads post on
 * the calling thread and, when the reply's status key says "OK", flag the record both in memory
 * and in DatabaseManager. The database upload check runs on AutoDatabaseUploadThread, which chains
 * through DatabaseUploadCallback back into UploadDatabaseTask here.
 */
package galnevex.net.spectratechlib_api;

import android.Manifest;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.shipox.driver.R;

import galnevex.net.spectratechlib_api.dtos.AppUploadInfo;
import galnevex.net.spectratechlib_api.dtos.CardTransactionDetails;
import galnevex.net.spectratechlib_api.dtos.MerchantProfile;
import galnevex.net.spectratechlib_api.dtos.ReconciliationRecord;
import galnevex.net.spectratechlib_api.dtos.ServiceError;
import galnevex.net.spectratechlib_api.exceptions.GalnevexSDKInitializationException;
import galnevex.net.spectratechlib_api.logging.DigitConverter;
import galnevex.net.spectratechlib_api.logging.LogManager;
import galnevex.net.spectratechlib_api.logging.PreferenceStore;
import galnevex.net.spectratechlib_api.logging.SdkUtils;
import galnevex.net.spectratechlib_api.p.DatabaseManager;
import galnevex.net.spectratechlib_api.permissions.PermissionListener;
import galnevex.net.spectratechlib_api.permissions.Permissions;
import galnevex.net.spectratechlib_api.permissions.RuntimePermission;
import galnevex.net.spectratechlib_api.services.DbUploadStatus;
import galnevex.net.spectratechlib_api.services.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceApi {
    /**
     * Set once by getInstance2 and never cleared here, so every later call returns this object.
     */
    private static WebServiceApi webServiceApi;
    /**
     * Package-private so AutoDatabaseUploadThread can hand it to FileUploader. The tasks also use
     * it for resources, the device id and DatabaseManager.
     */
    Context context;
    private String TAG = getClass().getSimpleName();

    private WebServiceApi(Context context) {
        this.context = context;
        // The returned manager is discarded; the call only obtains the database manager with this
        // context as the API is built.
        DatabaseManager.getInstance(context);

    }

    /**
     * Returns the singleton instance of {@code WebServiceApi}, creating it on first use.
     *
     * @param context the context used to create the instance
     * @return the singleton instance of {@code WebServiceApi}
     * @throws GalnevexSDKInitializationException if the SDK has not been initialized
     */
    public static WebServiceApi getInstance2(Context context) {

        // Check if SDK is initialized
        if (!CrashHandler.isInitialized()) {
            // The failure is traced before the exception is thrown, so it appears in the SDK log
            // even if the caller catches the exception.
            LogManager.traceSection(
                    "[Path: /WebServiceApi/getInstance(), Line: #" +
                            SdkUtils.getLineNumber() + "]",
                    "GalnevexSDK Not Initialized"
            );

            throw new GalnevexSDKInitializationException(
                    "Call GalnevexSDK.initialize() method before WebServiceApi.getInstance() method"
            );
        }

        // Create singleton instance if not already created
        if (webServiceApi == null) {
            // Only the first successful call's context is kept; later calls return this instance
            // and ignore their argument.
            webServiceApi = new WebServiceApi(context);

        }

        return webServiceApi;
    }

    /**
     * Builds the error passed to callbacks. resultCode carries the raw permission result in login2
     * and is 0 everywhere else in this class.
     */
    private ServiceError createError(int errorCode, int resultCode, String message) {
        ServiceError error = new ServiceError();
        error.setErrorCode(errorCode);
        error.setMessage(message);
        error.setResultCode(resultCode);
        return error;
    }


    /**
     * Check whether database upload is permitted for the merchant and start it if so
     */
    public void startDatabaseUploadCheck(ResultCallback<Boolean> callback) {
        // Errors -1 and -2 are delivered from this new thread, while the status report's results
        // come from UploadDatabaseTask's onPostExecute.
        AutoDatabaseUploadThread thread = new AutoDatabaseUploadThread(this, callback);
        thread.start();

    }

    public void login2(final String userName, final String password, final ResultCallback<MerchantProfile> callback) {

        RuntimePermission.PermissionBuilder permissionBuilder = new RuntimePermission.PermissionBuilder()
                .withContext(context)
                .addListener(new PermissionListener() {
                    @Override
                    public void onPermissionResult(int requestCode, int result) {

                        // 100 matches addRequestCode(100) below. Any other code, or any result
                        // other than granted, reports PERMISSION_DENIED with the raw result as the
                        // result code.
                        if (requestCode == 100 && result == Permissions.RESULT_GRANTED) {

                            // The task is created only after permission is granted, so no login
                            // request is sent before that.
                            new LoginTask(callback,userName, password).execute();
                        } else {
                            LogManager.traceSection("[Path: " + "/WebServiceApi/login()" + ", Line: " +
                                    "#" + SdkUtils.getLineNumber() + "]", "Permission Denied");
                            callback.onError(createError(ServiceError.PERMISSION_DENIED, result, "Permission Denied"));

                        }
                    }
                }).addPermissionList(new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE

                }).addRequestCode(100);

        // check() only starts the permission request; the login itself happens later in the
        // listener.
        permissionBuilder.check();
    }

    /**
     * Posts one card transaction on the calling thread and returns true only when the reply's
     * status key equals "OK", in any letter case. Any exception, including a missing key or a null
     * reply object, is logged and yields false, and the record stays unflagged.
     */
    public boolean uploadCardTransaction2(CardTransactionDetails cardTransactionDetails) {
        boolean isCardTransSent = false;
        try {
            LogManager.traceSection("[Path: " + "/WebServiceApi/uploadCardTransaction()" + ", Line: " + "#" + SdkUtils.getLineNumber() + "]",
                    "-- UPLOAD CARD TRANSACTION -- ");


            JSONObject jsonResponse = WebServiceClient.postTransactionDetails2(cardTransactionDetails);
            String response = jsonResponse.getString("GEIDEAMPOS");
            Log.e(TAG, "Working");
            if (response.equalsIgnoreCase("OK")) {
                Log.e(TAG, "Sent successfully");
                cardTransactionDetails.setPingUploadStatus(1);
                // The stored row is flagged by its RRN. The in-memory object was flagged on the
                // line above, so the two agree after a success.
                DatabaseManager.getInstance(context).markCardPingUploaded(cardTransactionDetails.getRRN());
                isCardTransSent = true;

            }

        } catch (Exception e) {
            Log.e("TAG", "Card Exception: " + e.toString());
            e.printStackTrace();
        }
        return isCardTransSent;
    }

    /**
     * Same flow as uploadCardTransaction2, but for a raw buffer record: the client also receives
     * the context, and the stored row is matched by its date-time value.
     */
    public boolean uploadRawBuffer2(AppUploadInfo appUploadInfo) {
        boolean isRawDataSent = false;
        try {
            LogManager.traceSection("[Path: " + "/WebServiceApi/uploadRawBuffer()" + ", Line: " + "#"
                    + SdkUtils.getLineNumber() + "]", "-- UPLOAD RAW BUFFER -- ");


            JSONObject jsonResponse = WebServiceClient.postRawBuffer2(context, appUploadInfo);
            String response = jsonResponse.getString("GEIDEAMPOS");
            Log.e(TAG, "Working");
            if (response.equalsIgnoreCase("OK")) {
                Log.e(TAG, "Sent successfully");
                appUploadInfo.setUploadStatus(1);
                DatabaseManager.getInstance(context).markRawBufferUploaded(appUploadInfo.getDateTime());
                isRawDataSent = true;

            }

        } catch (Exception e) {
            Log.e("TAG", "Raw buffer Exception: " + e.toString());
            e.printStackTrace();
        }
        return isRawDataSent;
    }

    /**
     * Same flow again for a reconciliation record, matched in the database by its _id; any failure
     * returns false.
     */
    public boolean uploadReconciliationTransaction(ReconciliationRecord reconciliationRecord) {
        boolean isUploadToWebService = false;

        try {
            LogManager.traceSection("[Path: " + "/WebServiceApi/uploadReconciliationTransation()" + ", Line: " + "#" + SdkUtils.getLineNumber() + "]",
                    "-- UPLOAD RECONCILIATION TRANSACTION -- ");


            JSONObject jsonResponse = WebServiceClient.postReconciliationTransaction(reconciliationRecord);
            String response = jsonResponse.getString("GEIDEAMPOS");
            Log.e(TAG, "Working");
            if (response.equalsIgnoreCase("OK")) {
                reconciliationRecord.setReconciliationPingStatus(1);
                DatabaseManager.getInstance(context).markReconciliationUploaded(reconciliationRecord.get_id());
                isUploadToWebService = true;

            }

        } catch (Exception e) {
            Log.e("TAG", "Recon Exception: " + e.toString());
            e.printStackTrace();
        }
        return isUploadToWebService;
    }


    /**
     * Background task that reports the database upload status to the server
     */
    public class UploadDatabaseTask extends AsyncTask<String, String, String> {

        /**
         * May be null; every use below checks it first.
         */
        ResultCallback<Boolean> callback;
        /**
         * Built by DatabaseUploadCallback with the user name, terminal id, file name and status.
         */
        private DbUploadStatus uploadDatabaseParams;


        public UploadDatabaseTask(ResultCallback<Boolean> callback, DbUploadStatus uploadDatabaseParams) {
            this.callback = callback;
            this.uploadDatabaseParams = uploadDatabaseParams;
        }



        @Override
        protected String doInBackground(String... params) {
            String result = null;

            try {
                // Any exception leaves result null, which onPostExecute reports as a null server
                // response.
                result = WebServiceClient.postDbStatus(uploadDatabaseParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                LogManager.traceSection("[Path: " + "/WebServiceApi/DatabaseUploadStatusUpdateTask" + ", Line: " + "#" + SdkUtils.getLineNumber() + "]", "Auto Database status update Response: " + result);
                // A reply equal to that exception class name is read as no network; any other
                // non-empty text is parsed as JSON.
                if (result != null && result.equals("java.net.UnknownHostException")) {
                    if (callback != null) {
                        callback.onError(createError(ServiceError.LIMITED_NETWORK, 0, "Limited Network"));
                    }
                } else if (result != null && result.length() > 0) {
                    JSONObject jsonObject = new JSONObject(result);


                    // A missing key throws JSONException, which is caught below and reported as
                    // EXCEPTION with its message.
                    String response = jsonObject.getString("GEIDEAMPOS");


                    // A reply other than OK reaches onSuccess with false, not onError.
                    if (callback != null) {
                        // "OK", in any case, is success, as for the other uploads.
                        callback.onSuccess(response.equalsIgnoreCase("OK"));
                    }


                } else {

                    if (callback != null) {
                        // Reached for a null or empty reply.
                        callback.onError(createError(ServiceError.SERVER_ERROR, 0, "Null server response"));
                    }
                }
            } catch (Exception je) {
                if (callback != null) {
                    callback.onError(createError(ServiceError.EXCEPTION, 0, je.getMessage()));
                }
                je.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (callback != null) {
                // onPreExecute runs before doInBackground, so onStart comes before the result
                // callback.
                callback.onStart();
            }
        }

    }

    /**
     * Posts the login in the background and handles the reply on the main thread. onPreExecute
     * calls onStart, and doInBackground returns the raw reply text or null. onPostExecute then
     * parses the reply, saves the profile and settings, and calls onSuccess or onError.
     */
    public class LoginTask extends AsyncTask<String, String, String> {

        private String userName;
        private String password;
        private ResultCallback<MerchantProfile> listener;

        public LoginTask(ResultCallback<MerchantProfile> listener, String userName, String password) {
            this.userName = userName;
            this.password = password;
            this.listener = listener;

        }


        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // The app version is read from resources, and its digits are converted by
                // toWesternDigits before it is sent with the device id.
                String versionName = context.getResources().getString(R.string.appVersion);
                versionName=new DigitConverter(context).toWesternDigits(versionName);

                result = WebServiceClient.postLoginDetails2(userName, password, versionName, SdkUtils.getDeviceId(context));
            } catch (Exception e) {
                // An exception here leaves result null, which onPostExecute reports as "Server
                // Error".
                e.printStackTrace();
            }
            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null && result.equals("java.net.UnknownHostException")) {
                    if (listener != null) {
                        listener.onError(createError(ServiceError.LIMITED_NETWORK, 0, "Limited Network"));
                    }
                } else if (result != null && result.length() > 0) {
                    JSONObject jsonResponse = new JSONObject(result);
                    // A missing "Success" key throws JSONException and ends as "Server Error".
                    boolean success = jsonResponse.getBoolean("Success");
                    if (success) {

                        // Every field is read with getString, which throws if the key is absent.
                        // One missing field therefore fails the whole login before anything is
                        // saved.
                        String name = jsonResponse.getString("name");
                        String address = jsonResponse.getString("address");
                        String phone = jsonResponse.getString("phoneNumber");
                        String terminalId = jsonResponse.getString("terminalId");
                        String userStatus = jsonResponse.getString("userStatus");
                        String userPhone = jsonResponse.getString("userPhone");
                        String userEmail = jsonResponse.getString("userEmail");

                        String autoReconciliationTime = jsonResponse.getString("autoReconciliationTime");
                        String govTax = jsonResponse.getString("govTax");
                        String serviceCharge = jsonResponse.getString("serviceCharge");
                        String merchantName = jsonResponse.getString("merchantName");
                        String currentTmsVersion = jsonResponse.getString("tmsVersion");
                        String tmsDownloadDateTime = jsonResponse.getString("ftpDownloadDateTime");
                        String forceTmsDownload = jsonResponse.getString("isForceTMSDownloadRequired").toLowerCase();
                        String perTrxLimit = jsonResponse.getString("PerTrxLimit");
                        String perdayTrxLimit = jsonResponse.getString("PerdayTrxLimit");
                        String isUploadDB = jsonResponse.getString("isUploadDB");
                        String terminal16 = jsonResponse.getString("Terminal16");
                        String retailer = jsonResponse.getString("Retailer");
                        String isGDSK = jsonResponse.getString("isGDSK");
                        String secrekey = jsonResponse.getString("SecretKey");

                        // Later code reads this array by position: 13 is the force download flag,
                        // 14 the per-transaction limit, 15 the per-day limit, 16 the upload flag,
                        // and 17 to 20 the last four keys. The order here must stay in step with
                        // those indexes.
                        String[] response = {name, address, phone, terminalId, userStatus,
                                userPhone, userEmail, autoReconciliationTime, govTax, serviceCharge, merchantName, currentTmsVersion, tmsDownloadDateTime, forceTmsDownload, perTrxLimit, perdayTrxLimit, isUploadDB, terminal16, retailer, isGDSK, secrekey};
                        // The value was lower-cased above, so "TRUE" stays "true", while any other
                        // text such as "yes" becomes "false" before parseBoolean.
                        if (response[13] == null || !response[13].equals("true")) {
                            response[13] = "false";
                        }
                        MerchantProfile merchantProfile = new MerchantProfile();
                        // The user id is the name typed at login, while the user name is the
                        // "name" field the server returns.
                        merchantProfile.setUserId(userName);
                        merchantProfile.setUserName(response[0]);
                        merchantProfile.setAddress(response[1]);
                        merchantProfile.setMerchantName(response[10]);
                        merchantProfile.setPhoneNumber(response[2]);
                        merchantProfile.setTerminalId(response[3]);
                        merchantProfile.setUserEmail(response[6]);
                        merchantProfile.setUserPhone(response[5]);
                        merchantProfile.setUserStatus(response[4]);
                        merchantProfile.setGovtTax(response[8]);
                        merchantProfile.setServiceCharge(response[9]);
                        merchantProfile.setCurrentTMSVersion(response[11]);
                        PreferenceStore.saveUserProfile(merchantProfile);

                        // The old value is trimmed before the comparison, but the new one is
                        // compared as stored. Example: stored "0" and new "23:00" set the previous
                        // time to "23:00". Stored "22:00" and new "23:00" set it to "22:00". An
                        // unchanged time leaves it as it is.
                        String previousAutoReconTime = PreferenceStore.getAutoReconciliationDateTime().trim();
                        PreferenceStore.setAutoReconciliationDateTime(response[7]);

                        if (!previousAutoReconTime.equals(PreferenceStore.getAutoReconciliationDateTime())) {
                            if (previousAutoReconTime.equals("0")) {
                                PreferenceStore.setPrevAutoReconTime(PreferenceStore.getAutoReconciliationDateTime());
                            } else {
                                PreferenceStore.setPrevAutoReconTime(previousAutoReconTime);
                            }

                        }

                        PreferenceStore.setForceTmsUpdate(Boolean.parseBoolean(response[13]));
                        // AutoDatabaseUploadThread reads this flag later, and "1" lets the
                        // automatic upload proceed.
                        PreferenceStore.setUploadDb(response[16]);

                        // Trimmed because Long.parseLong rejects spaces. Decimals such as "500.00"
                        // still throw NumberFormatException, which the catch below reports as
                        // "Server Error".
                        long perDayLimit = Long.parseLong(SdkUtils.getValueOrDefault(response[15].trim(), "0"));
                        PreferenceStore.setPerDayTrxLimit(perDayLimit);

                        // Parsed like the per-day limit above. A failure here also skips
                        // everything after it, including the login status.
                        long perTrxLimit2 = Long.parseLong(SdkUtils.getValueOrDefault(response[14].trim(), "0"));
                        PreferenceStore.setPerTrxLimit(perTrxLimit2);
                        PreferenceStore.setTmsDownloadDateTime(response[12]);
                        PreferenceStore.setTerminal16(response[17]);
                        PreferenceStore.setRetailer(response[18]);
                        PreferenceStore.setGdsk(response[19]);
                        PreferenceStore.setSecretKey(response[20]);
                        // Login status is set only after both limits have parsed. A
                        // NumberFormatException therefore leaves the profile and earlier settings
                        // saved but the login not marked.
                        PreferenceStore.setLoginStatus(true);
                        PreferenceStore.setReconPendingForTms(true);
                        // Passes true exactly when the upload flag just stored is "1", in any
                        // letter case.
                        LogManager.getLogger().refreshLogFileAndUpload(PreferenceStore.getUploadDb().equalsIgnoreCase("1"));
                        // Reads back the terminal id from the profile saved above.
                        LogManager.getLogger().setIdentifierValue(PreferenceStore.getUserProfile().getTerminalId());
                        LogManager.getLogger().setSdkVersion(context.getString(R.string.sdk_version));


                        LogManager.traceSection("[Path: " + "/WebServiceApi/LoginTask/onPostExecute()" + ", Line: " + "#" + SdkUtils.getLineNumber() + "]",
                                "********************************* LOGIN SUCCESSFUL *********************************");

                        // Mask the secret key before the response is written to the log
                        jsonResponse.put("SecretKey", "****");
                        // The values were already copied into preferences, so masking only changes
                        // what reaches the log.
                        LogManager.trace("[Path: " + "/WebServiceApi/LoginTask/onPostExecute()" + ", Line: " + "#" + SdkUtils.getLineNumber() + "]",
                                jsonResponse.toString());
                        // Called before the listener, so merchant login handling runs before
                        // onSuccess reaches the caller.
                        ApiAppMain.onMerchantLogin(context);

                        if (listener != null) {
                            listener.onSuccess(merchantProfile);
                        }

                    } else {
                        // A missing "errorCode" key throws and ends in the catch as "Server
                        // Error".
                        final String errorCode = jsonResponse.getString("errorCode");

                        // "1" and "2" map to specific callback errors. Any other non-empty, non-zero
                        // code is reported as "Server Error".
                        if (errorCode != null && !errorCode.equals("") && !errorCode.equals("0")) {
                            if (errorCode.equals("1")) {

                                if (listener != null) {
                                    listener.onError(createError(ServiceError.USER_NOT_ACTIVE, 0, "User Not Active"));
                                }
                            } else if (errorCode.equals("2")) {
                                if (listener != null) {
                                    listener.onError(createError(ServiceError.APK_VERSION_ERROR, 0, "APK Version Error"));
                                }
                            } else {
                                if (listener != null) {
                                    listener.onError(createError(ServiceError.SERVER_ERROR, 0, "Server Error"));
                                }
                            }
                        } else {
                            // Example: "" or "0" gives INVALID_LOGIN, "1" gives USER_NOT_ACTIVE,
                            // "2" gives APK_VERSION_ERROR and "7" gives SERVER_ERROR.
                            if (listener != null) {
                                listener.onError(createError(ServiceError.INVALID_LOGIN, 0, "Invalid login"));
                            }
                        }
                        // The code is traced after the listener has been told, in every failure
                        // branch.
                        LogManager.traceSection("[Path: " + "/WebServiceApi/LoginTask/onPostExecute()" + ", Line: " + "#" + SdkUtils.getLineNumber() + "]",
                                "Login Error code: " + errorCode);


                    }
                } else {
                    if (listener != null) {
                        // Null or empty reply, including a request that failed in doInBackground.
                        listener.onError(createError(ServiceError.SERVER_ERROR, 0, "Server Error"));
                    }
                }
            } catch (JSONException | NumberFormatException je) {
                // Malformed JSON, a missing key or a non-integer limit ends here with the same
                // error as an empty reply.
                if (listener != null) {
                    listener.onError(createError(ServiceError.SERVER_ERROR, 0, "Server Error"));
                }
                je.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                // Called on the main thread before the request starts.
                listener.onStart();
            }
        }
    }

}
