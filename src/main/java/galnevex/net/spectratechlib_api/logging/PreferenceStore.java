package galnevex.net.spectratechlib_api.logging;

import android.content.Context;
import android.content.SharedPreferences;

import galnevex.net.spectratechlib_api.dtos.MerchantProfile;
import galnevex.net.spectratechlib_api.exceptions.SharedPreferenceException;

/**
 * The type Preference store.
 */
public class PreferenceStore {
    /**
     * Guarded methods check this field, but every read and write goes through sharedPreferences.
     * The two are separate fields.
     */
    private static PreferenceStore sharedPreference;
    private String PREF_NAME;
    private static SharedPreferences sharedPreferences;
    /**
     * Message for every SharedPreferenceException thrown by the guarded methods.
     */
    private static String NULL_EXCEPTION_MSG = "Shared Preference not initiated. Please initiate it before use.";

    /**
     * Opens the SDK's preferences file; called once by CrashHandler.initialize.
     */
    public static void init(Context context) {
        sharedPreference = new PreferenceStore();
        sharedPreference.PREF_NAME = "GalnevexSDK";
        sharedPreferences = context.getSharedPreferences(sharedPreference.PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Sets recon pending for tms.
     *
     * @param isReconPendingForTms the is recon pending for tms
     */
    public static void setReconPendingForTms(boolean isReconPendingForTms) {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_recon_pending_for_tms", isReconPendingForTms);
        // apply() updates the in-memory map at once, so getters see the value right away. The disk
        // write happens in the background.
        editor.apply();
    }

    public static void setTmsFilesAvailableOffline(boolean isTmsFilesAvailableOffline) {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Same key as isTmsFilesAvailableOffline. Renaming either side loses values already
        // stored.
        editor.putBoolean("is_tms_files_available_in_offline", isTmsFilesAvailableOffline);
        editor.apply();
    }

    /**
     * Sets upload db.
     *
     * @param isUplaodDb the is uplaod db
     */
    public static void setUploadDb(String isUplaodDb) {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as a String. getUploadDb returns "0" when the key is missing.
        editor.putString("is_upload_db", isUplaodDb);
        editor.apply();
    }

    /**
     * Sets last recon date.
     *
     * @param lastRecondate the last recondate
     */
    public static void setLastReconDate(String lastRecondate) {
        // Not guarded. With no store, this fails on sharedPreferences instead of with
        // SharedPreferenceException.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("last_recon_date", lastRecondate);
        editor.apply();
    }

    /**
     * Sets merchant buffer.
     *
     * @param merBuffer the mer buffer
     */
    public static void setMerchantBuffer(String merBuffer) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("merchant_buffer", merBuffer);
        editor.apply();
    }

    /**
     * Sets per day trx limit.
     *
     * @param dayTrxLimit the day trx limit
     */
    public static void setPerDayTrxLimit(long dayTrxLimit) {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Written with putLong, so any other type stored under this key would make getLong fail
        // with ClassCastException.
        editor.putLong("per_day_trx_limit", dayTrxLimit);
        editor.apply();
    }

    /**
     * Sets per trx limit.
     *
     * @param trxLimit the trx limit
     */
    public static void setPerTrxLimit(long trxLimit) {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("per_trx_limit", trxLimit);
        editor.apply();
    }

    /**
     * Sets secret key.
     *
     * @param secretKey the secret key
     */
    public static void setSecretKey(String secretKey) {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Key is capitalised, unlike most keys. getSecretKey must use the same spelling.
        editor.putString("SecretKey", secretKey);
        editor.apply();
    }

    /**
     * Sets prev auto recon time.
     *
     * @param prevAutoReconTime the prev auto recon time
     */
    public static void setPrevAutoReconTime(String prevAutoReconTime) {
        // Not guarded, like setLastReconDate.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("prev_auto_recon_time", prevAutoReconTime);
        editor.apply();
    }

    /**
     * Sets retailer.
     *
     * @param retailer the retailer
     */
    public static void setRetailer(String retailer) {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Capitalised key shared with getRetailer.
        editor.putString("Retailer", retailer);
        editor.apply();
    }

    /**
     * Sets seq number.
     *
     * @param seqNumber the seq number
     */
    public static void setSeqNumber(long seqNumber) {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Read back by getSeqNumber with default 0.
        editor.putLong("seq_number", seqNumber);
        editor.apply();
    }

    /**
     * Sets tms version from mpos.
     *
     * @param mposTmsVersionNo the mpos tms version no
     */
    public static void setTmsVersionFromMpos(String mposTmsVersionNo) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("tms_version_from_mpos", mposTmsVersionNo);
        editor.apply();
    }

    /**
     * Sets terminal 16.
     *
     * @param terminal16 the terminal 16
     */
    public static void setTerminal16(String terminal16) {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Capitalised key shared with getTerminal16.
        editor.putString("Terminal16", terminal16);
        editor.apply();
    }

    /**
     * Sets tms download date time.
     *
     * @param downloadDateTime the download date time
     */
    public static void setTmsDownloadDateTime(String downloadDateTime) {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("tms_download_date_time", downloadDateTime);
        editor.apply();
    }

    /**
     * Sets tms file download time.
     *
     * @param tmsFileDownloadTime the tms file download time
     */
    public static void setTmsFileDownloadTime(String tmsFileDownloadTime) {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("tms_file_download_time", tmsFileDownloadTime);
        editor.apply();
    }

    /**
     * Save user profile.
     *
     * @param merchantProfile the merchant profile
     */
    public static void saveUserProfile(MerchantProfile merchantProfile) {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        // All twelve fields go into one editor and one apply, so they land together. A null
        // profile throws NullPointerException after the guard.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_id", merchantProfile.getUserId());
        editor.putString("user_name", merchantProfile.getUserName());
        editor.putString("user_email", merchantProfile.getUserEmail());
        editor.putString("tms_version", merchantProfile.getCurrentTMSVersion());
        editor.putString("service_charge", merchantProfile.getServiceCharge());
        editor.putString("govt_tax", merchantProfile.getGovtTax());
        editor.putString("user_status", merchantProfile.getUserStatus());
        editor.putString("terminal_id", merchantProfile.getTerminalId());
        editor.putString("user_phone", merchantProfile.getUserPhone());
        editor.putString("phone_number", merchantProfile.getPhoneNumber());
        editor.putString("address", merchantProfile.getAddress());
        editor.putString("merchant_name", merchantProfile.getMerchantName());
        editor.apply();
    }

    /**
     * Gets auto reconciliation date time.
     *
     * @return the auto reconciliation date time
     */
    public static String getAutoReconciliationDateTime() {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        // The default is ten zeros when no time has been saved.
        return sharedPreferences.getString("auto_reconciliation_date_time", "0000000000");
    }

    /**
     * Gets gdsk.
     *
     * @return the gdsk
     */
    public static String getGdsk() {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        // Returns null when never set, so callers must handle null.
        return sharedPreferences.getString("isGDSK", null);
    }

    /**
     * Gets language.
     *
     * @return the language
     */
    public static String getLanguage() {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        // Defaults to "", which DigitConverter treats as not Arabic.
        return sharedPreferences.getString("language", "");
    }

    /**
     * Gets last recon date.
     *
     * @return the last recon date
     */
    public static String getLastReconDate() {
        // Defaults to "0". Not guarded.
        return sharedPreferences.getString("last_recon_date", "0");
    }

    /**
     * Gets merchant contact.
     *
     * @return the merchant contact
     */
    public static String getMerchantContact() {
        // Both defaults are "", so missing keys give ",". For example, "0500" and "a@b" give
        // "0500,a@b".
        String mobile = sharedPreferences.getString("mer_mob", "");
        String email = sharedPreferences.getString("mer_mail", "");
        if ((mobile != null) && (email != null)) {
            return mobile + "," + email;
        } else {
            return null;
        }
    }

    /**
     * Gets secret key.
     *
     * @return the secret key
     */
    public static String getSecretKey() {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        return sharedPreferences.getString("SecretKey", null);
    }

    /**
     * Gets prev auto recon time.
     *
     * @return the prev auto recon time
     */
    public static String getPrevAutoReconTime() {
        // The default argument is evaluated first, so getAutoReconciliationDateTime runs, and can
        // throw, even when this key exists.
        return sharedPreferences.getString("prev_auto_recon_time", getAutoReconciliationDateTime());
    }

    /**
     * Gets retailer.
     *
     * @return the retailer
     */
    public static String getRetailer() {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        return sharedPreferences.getString("Retailer", null);
    }

    /**
     * Gets seq number.
     *
     * @return the seq number
     */
    public static long getSeqNumber() {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        // Returns 0 before any setSeqNumber.
        return sharedPreferences.getLong("seq_number", 0);
    }

    /**
     * Gets tms version from mpos.
     *
     * @return the tms version from mpos
     */
    public static String getTmsVersionFromMpos() {
        // Returns null when unset. Not guarded.
        return sharedPreferences.getString("tms_version_from_mpos", null);
    }

    /**
     * Gets terminal 16.
     *
     * @return the terminal 16
     */
    public static String getTerminal16() {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        // Returns null when unset.
        return sharedPreferences.getString("Terminal16", null);
    }

    /**
     * Gets tms download date time.
     *
     * @return the tms download date time
     */
    public static String getTmsDownloadDateTime() {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        // Same ten-zero default as the auto reconciliation time.
        return sharedPreferences.getString("tms_download_date_time", "0000000000");
    }

    /**
     * Gets user profile.
     *
     * @return the user profile
     */
    public static MerchantProfile getUserProfile() {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        // Every missing field reads as "-" rather than null.
        MerchantProfile merchantProfile = new MerchantProfile();
        merchantProfile.setUserId(sharedPreferences.getString("user_id", "-"));
        merchantProfile.setUserName(sharedPreferences.getString("user_name", "-"));
        merchantProfile.setUserEmail(sharedPreferences.getString("user_email", "-"));
        merchantProfile.setCurrentTMSVersion(sharedPreferences.getString("tms_version", "-"));
        merchantProfile.setServiceCharge(sharedPreferences.getString("service_charge", "-"));
        merchantProfile.setGovtTax(sharedPreferences.getString("govt_tax", "-"));
        merchantProfile.setUserStatus(sharedPreferences.getString("user_status", "-"));
        merchantProfile.setTerminalId(sharedPreferences.getString("terminal_id", "-"));
        merchantProfile.setUserPhone(sharedPreferences.getString("user_phone", "-"));
        merchantProfile.setPhoneNumber(sharedPreferences.getString("phone_number", "-"));
        merchantProfile.setAddress(sharedPreferences.getString("address", "-"));
        merchantProfile.setMerchantName(sharedPreferences.getString("merchant_name", "-"));
        return merchantProfile;
    }

    /**
     * Is auto reconciliation boolean.
     *
     * @return the boolean
     */
    public static boolean isAutoReconciliation() {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        return sharedPreferences.getBoolean("is_auto_reconciliation", false);
    }

    /**
     * Is force recon boolean.
     *
     * @return the boolean
     */
    public static boolean isForceRecon() {
        // Not guarded. Defaults to false.
        return sharedPreferences.getBoolean("force_recon", false);
    }

    /**
     * Is force tms update boolean.
     *
     * @return the boolean
     */
    public static boolean isForceTmsUpdate() {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        return sharedPreferences.getBoolean("is_force_tms_update", false);
    }

    /**
     * Is login status boolean.
     *
     * @return the boolean
     */
    public static boolean isLoginStatus() {
        // Not guarded. Defaults to false.
        return sharedPreferences.getBoolean("login_status", false);
    }

    public static boolean isTmsFilesAvailableOffline() {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        return sharedPreferences.getBoolean("is_tms_files_available_in_offline", false);
    }

    /**
     * Gets upload db.
     *
     * @return the upload db
     */
    public static String getUploadDb() {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        // Defaults to the string "0", not null.
        return sharedPreferences.getString("is_upload_db", "0");
    }

    /**
     * Sets auto reconciliation date time.
     *
     * @param autoReconDateTime the auto recon date time
     */
    public static void setAutoReconciliationDateTime(String autoReconDateTime) {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key getAutoReconciliationDateTime reads, and the fallback for getPrevAutoReconTime.
        editor.putString("auto_reconciliation_date_time", autoReconDateTime);
        editor.apply();
    }

    /**
     * Sets current rrn.
     *
     * @param rrn the rrn
     */
    public static void setCurrentRrn(String rrn) {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("current_rrn", rrn);
        editor.apply();
    }

    /**
     * Sets auto reconciliation.
     *
     * @param isAutoReconciliation the is auto reconciliation
     */
    public static void setAutoReconciliation(boolean isAutoReconciliation) {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_auto_reconciliation", isAutoReconciliation);
        editor.apply();
    }

    /**
     * Sets force recon.
     *
     * @param force the force
     */
    public static void setForceRecon(boolean force) {
        // Not guarded, unlike setForceTmsUpdate.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("force_recon", force);
        editor.apply();
    }

    /**
     * Sets force tms update.
     *
     * @param force the force
     */
    public static void setForceTmsUpdate(boolean force) {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_force_tms_update", force);
        editor.apply();
    }

    /**
     * Sets gdsk.
     *
     * @param gdsk the gdsk
     */
    public static void setGdsk(String gdsk) {
        if (sharedPreference == null) {
            throw new SharedPreferenceException(NULL_EXCEPTION_MSG);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key "isGDSK" must match getGdsk.
        editor.putString("isGDSK", gdsk);
        editor.apply();
    }

    /**
     * Sets login status.
     *
     * @param isLoginStatus the is login status
     */
    public static void setLoginStatus(boolean isLoginStatus) {
        // Not guarded. Read by isLoginStatus with default false.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("login_status", isLoginStatus);
        editor.apply();
    }
}
