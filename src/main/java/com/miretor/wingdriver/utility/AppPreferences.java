/*
 * Static helpers keep the driver's session, profile, marketplace settings, locale, duty state and
 * last GPS fix in the private preferences file returned by getPreferences; the location track list
 * lives in the default preferences file instead. Most savers open an editor, write and apply
 * asynchronously, while a few commit and return the result. Getters rebuild objects from the
 * stored keys and use fixed defaults for missing ones. Marketplace settings are read through the
 * static settingsCache, which saveMarketplaceSettings clears so the next read reloads.
 * resetPreferences chains several savers to return the session keys to logged-out defaults.
 */
package com.miretor.wingdriver.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.ActivityOrdersStatus;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.MarketplaceSettings;
import com.miretor.wingdriver.location.TrackingPoint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppPreferences implements ActivityCallbacks {

    /**
     * These strings are the stored preference keys, so changing one leaves any value already saved
     * on a device under the old key.
     */
    private final static String token = "token";
    private final static String user_image = "user_image";

    private final static String app_profile_number = "app_profile_number";
    private static final String m_id = "m_id";
    private static final String marketplace_id = "marketplace_id";
    private static final String marketplace_ids = "marketplace_ids";
    private static final String m_id_by_country = "m_id_BY_COUNTRY";

    private static final String apiServerId = "apiServerId";
    private static final String countryShortName = "countryShortName";

    /**
     * getMarketplaceSettings fills this lazily and saveMarketplaceSettings sets it back to null.
     * While it is non-null, reads skip the preferences file, so settings keys written by any other
     * route would not show up until it is cleared.
     */
    public static MarketplaceSettings settingsCache = null;

    private static final String newGcmIdSaved = "newGcmIdSaved2";

    public static void saveLanguage(String language) {
        SharedPreferences.Editor finalEd = getPreferences().edit();
        finalEd.putString("language", language);
        finalEd.apply();
    }

    /**
     * The allow-list check runs only while the changed flag is set, and that flag reads as true
     * when unset. With the flag set, "de" is stored as "en"; with it cleared, any string is stored
     * unchanged. The flag is written true again through a separate editor, so nothing here clears
     * it.
     */
    public static void saveLocale(String locale) {
        SharedPreferences.Editor finalEd = getPreferences().edit();

        if (isChanged()) {

            List<String> localeAllowed = Arrays.asList("en", "ar", "fr", "hi", "mn", "ru", "sr", "tr", "ur", "uz", "it", "la", "es", "pt");

            if (!localeAllowed.contains(locale)) {
                locale = "en";
            }

            AppPreferences.saveChanged(true);
        }

        finalEd.putString("locale", locale);
        finalEd.apply();
    }

    /**
     * Uses the default preferences file rather than "code", so resetPreferences leaves the track
     * list alone. The method returns true even though the write is applied asynchronously, and it
     * stores an empty string if serialisation throws NullPointerException.
     */
    public static boolean saveLocationTrackList(ArrayList LocationTrackList) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        SharedPreferences.Editor edit = pref.edit();
        Gson gson = new Gson();
        String str = "";
        try {
            str = gson.toJson(LocationTrackList);
        } catch (NullPointerException e) {
        }
        edit.putString("LOCATION_TRACK_LIST", str);
        edit.apply();
        return true;
    }

    /**
     * A null argument removes the settings keys so later reads fall back to the defaults in
     * getMarketplaceSettings; otherwise each getter's value is written under its key.
     */
    public static void saveMarketplaceSettings(MarketplaceSettings marketplaceSettings) {
        SharedPreferences.Editor finalEd = getPreferences().edit();

        if (marketplaceSettings == null) { //deletes all the previous settings
            finalEd.remove("decimal_point");

            finalEd.remove("arrived_status_enabled");

            finalEd.remove("alert_tone_enabled");
            finalEd.remove("deadline_time_show");
            finalEd.remove("push_notification_off");
            finalEd.remove("driver_routing_menu_visibility");

            finalEd.remove("geo_api_context_key");
            finalEd.remove("geo_map_provider_type");
            finalEd.remove("new_orders_menu_visibility");

            finalEd.remove("order_transfer");
            finalEd.remove("settings_actual_recipient_name_is_enabled");
            finalEd.remove("settings_actual_recipient_name_is_required");
            finalEd.remove("sms");
            finalEd.remove("isEnableMultiplePOD");

            finalEd.remove("pickupBarcodeScanRequired");
            finalEd.remove("deliveryBarcodeScanRequired");
            finalEd.apply();
        } else {
            finalEd.putInt("decimal_point", marketplaceSettings.getDecimalPoint());

            finalEd.putBoolean("arrived_status_enabled", marketplaceSettings.getArrivedStatusEnabled());

            finalEd.putBoolean("alert_tone_enabled", marketplaceSettings.getAlertToneEnabled());
            finalEd.putBoolean("deadline_time_show", marketplaceSettings.getDeadlineTimeShow());
            finalEd.putBoolean("push_notification_off", marketplaceSettings.getPushNotificationOff());
            finalEd.putBoolean("driver_routing_menu_visibility", marketplaceSettings.getDriverRoutingMenuVisibility());
            finalEd.putString("geo_api_context_key", marketplaceSettings.getGeoApiContextKey());
            finalEd.putString("geo_map_provider_type", marketplaceSettings.getGeoMapProviderType());
            finalEd.putBoolean("new_orders_menu_visibility", marketplaceSettings.getNewOrdersMenuVisibility());
            finalEd.putBoolean("order_transfer", marketplaceSettings.getOrderTransfer());
            finalEd.putBoolean("settings_actual_recipient_name_is_enabled", marketplaceSettings.getSettingsActualRecipientNameIsEnabled());
            finalEd.putBoolean("settings_actual_recipient_name_is_required", marketplaceSettings.getSettingsActualRecipientNameIsRequired());
            finalEd.putBoolean("sms", marketplaceSettings.getSmsVerificationEnabled());
            finalEd.putBoolean("isEnableMultiplePOD", marketplaceSettings.getEnableMultipleImages());

            finalEd.putBoolean("pickupBarcodeScanRequired", marketplaceSettings.getPickupBarcodeScanRequired());
            finalEd.putBoolean("deliveryBarcodeScanRequired", marketplaceSettings.getDeliveryBarcodeScanRequired());

            marketplaceSettings.getDecimalPoint().intValue();
            finalEd.apply();
        }
        // apply updates the in-memory preferences at once, so the reload triggered by clearing the
        // cache already sees the new values before the disk write finishes.
        settingsCache = null;
    }


    private static final String offline = "offline"; // от системы оффлайн
    /**
     * isOffline reads this with a default of false.
     */
    public static void saveOffline(boolean isOffline){
        SharedPreferences.Editor finalEd = getPreferences().edit();
        finalEd.putBoolean(offline, isOffline);
        finalEd.apply();
    }

    private final static String user_id = "user_id";
    private final static String user_login = "user_login";
    private final static String driver_id = "driver_id";
    private final static String first_name = "first_name";
    private final static String last_name = "last_name";
    private final static String phone = "phone";
    private final static String photo = "photo";
    private final static String imageId = "imageId";
    private final static String email = "email";
    private final static String bonus = "bonus";
    private final static String dispatchable = "dispatchable";
    private final static String pref_active = "pref_active"; // пуш статус
    private final static String pref_sound = "pref_sound";
    private final static String pref_vibration = "pref_vibration";
    private final static String pref_sms = "pref_sms_receive";
    private final static String barcodeScanRequired = "barcode_scan_required";
    private final static String signatureRequired = "signature_required";
    private final static String idCardRequired = "id_card_required";
    private final static String currency = "currency";
    private final static String decimal_point = "decimal_point";
    private final static String smsVerificationEnabled = "smsVerificationEnabled";
    /**
     * A null driver means logout: the profile keys are removed and the registration id is blanked
     * through saveRegId(""), while the sound, vibration and SMS-receive toggles are kept. For a
     * real driver, the driver id is narrowed with intValue, so it must be non-null and an id above
     * Integer.MAX_VALUE wraps. The bonus is narrowed to a float, so it must also be non-null and
     * loses digits beyond about seven.
     */
    public static void saveDriver(Driver driver) {

        SharedPreferences.Editor finalEd = getPreferences().edit();

        if (driver == null) {
            finalEd.remove(user_login);
            finalEd.remove(user_id);
            finalEd.remove(driver_id);
            finalEd.remove(first_name);
            finalEd.remove(last_name);
            finalEd.remove(phone);
            finalEd.remove(email);
            finalEd.remove(bonus);
            finalEd.remove(photo);
            finalEd.remove(imageId);
            finalEd.remove(pref_active);
            finalEd.remove(dispatchable);
            finalEd.remove(decimal_point);
            finalEd.remove(barcodeScanRequired);
            finalEd.remove(signatureRequired);
            finalEd.remove(idCardRequired);
            finalEd.remove(currency);
            finalEd.remove(smsVerificationEnabled);
            finalEd.apply();
            saveRegId("");
        } else {
            finalEd.putInt(user_id, driver.getId());
            finalEd.putInt(decimal_point, driver.getDecimalPoint());
            finalEd.putString(user_login, driver.getLogin());
            finalEd.putInt(driver_id, driver.getDriverId().intValue());
            finalEd.putString(first_name, driver.getFirstName());
            finalEd.putString(last_name, driver.getLastName());
            finalEd.putString(phone, driver.getPhone());
            finalEd.putString(photo, driver.getPhoto());
            finalEd.putLong(imageId, driver.getImageId());
            finalEd.putString(email, driver.getEmail());
            finalEd.putBoolean(dispatchable, driver.isDispatchable());
            finalEd.putBoolean(pref_active, driver.isPushStatus());
            finalEd.putBoolean(barcodeScanRequired, driver.getBarcodeScanRequired());
            finalEd.putBoolean(signatureRequired, driver.getSignatureRequired());
            finalEd.putBoolean(idCardRequired, driver.getIdCardRequired());
            finalEd.putFloat(bonus, driver.getBonus().floatValue());
            finalEd.putString(currency, driver.getCurrency());
            finalEd.putBoolean(smsVerificationEnabled, driver.getSmsVerificationEnabled());
            driver.getDecimalPoint();
            finalEd.apply();
        }
    }

    public static void saveCountryShortName(String countryShrtName) {
        SharedPreferences.Editor finalEd = getPreferences().edit();
        finalEd.putString(countryShortName, countryShrtName);
        finalEd.apply();
    }

    private static final String KEY_SCANNER_DEFAULT = "DEFAULT_SCANNER";
    /**
     * commit writes synchronously and returns whether the write succeeded. A null id clears the
     * choice, since putString with null acts as remove; resetPreferences relies on this.
     */
    public static boolean saveDefaultScanner(String scannerId) {
        return getPreferences().edit().putString(KEY_SCANNER_DEFAULT, scannerId).commit();
    }

    private static final String statusDuty = "statusDuty";
    /**
     * Stores any string; getStatusDuty and resetPreferences both use "off_duty" as the default.
     */
    public static void saveStatusDuty(String status){
        SharedPreferences.Editor finalEd = getPreferences().edit();
        finalEd.putString(statusDuty, status);
        finalEd.apply();
    }

    public static void saveSoundEnabled(Boolean status) {
        SharedPreferences.Editor finalEd = getPreferences().edit();
        finalEd.putBoolean(pref_sound, status);
        finalEd.apply();
    }

    public static void saveVibrationEnabled(Boolean status) {
        SharedPreferences.Editor finalEd = getPreferences().edit();
        finalEd.putBoolean(pref_vibration, status);
        finalEd.apply();
    }

    /**
     * A null id throws on unboxing. resolveMarketplaceId reads this key before any other.
     */
    public static void saveMarketplaceId(Long id) {
        SharedPreferences.Editor finalEd = getPreferences().edit();
        finalEd.putLong(m_id, id);
        finalEd.apply();
    }

    public static void saveMarketplaceIds(String ids) {
        SharedPreferences.Editor finalEd = getPreferences().edit();
        finalEd.putString(marketplace_ids, ids);
        finalEd.apply();
    }

    private static final String isLoad = "isLoad";
    public static void saveIsLoad(boolean status) {
        SharedPreferences.Editor finalEd = getPreferences().edit();
        finalEd.putBoolean(isLoad, status);
        finalEd.apply();
    }

    private static final String changed = "changed";

    /**
     * Within this class the flag is only ever set to true, by saveLocale and resetPreferences; it
     * decides whether saveLocale checks the allow-list.
     */
    public static void saveChanged(boolean status) {
        SharedPreferences.Editor finalEd = getPreferences().edit();
        finalEd.putBoolean(changed, status);
        finalEd.apply();
    }


    /**
     * A null profile number throws on unboxing; getAppProfileNumber defaults to 1.
     */
    public static void saveAppProfileNumber(Integer profileNumber) {
        SharedPreferences.Editor finalEd = getPreferences().edit();
        finalEd.putInt(app_profile_number, profileNumber);
        finalEd.apply();
    }

    public static void saveSmsReceiveEnabled(Boolean status) {
        SharedPreferences.Editor finalEd = getPreferences().edit();
        finalEd.putBoolean(pref_sms, status);
        finalEd.apply();
    }


    private final static String show_offline_dialog = "show_offline_dialog";
    /**
     * Written with commit, so the caller gets the success result of a synchronous write.
     */
    public static boolean saveShowOfflineDialog(boolean status) {
        return  getPreferences().edit().putBoolean(show_offline_dialog, status).commit();
    }
    public static void saveToken(String t) {
        SharedPreferences.Editor finalEd = getPreferences().edit();
        finalEd.putString(token, t);
        finalEd.apply();
    }
    public static void saveUserImage(String userImg) {
        SharedPreferences.Editor finalEd = getPreferences().edit();
        finalEd.putString(user_image, userImg);
        finalEd.apply();
    }

    /**
     * Defaults to true, so the offline dialog is shown until false is saved.
     */
    public static boolean isShowOfflineDialog() {
        return getPreferences().getBoolean(show_offline_dialog, true);
    }

    /**
     * Stores wall-clock milliseconds, which getLastSyncTime returns.
     */
    public static void saveLastSyncTime() {
        SharedPreferences.Editor finalEd = getPreferences().edit();
        finalEd.putLong("last_sync_time", System.currentTimeMillis());
        finalEd.apply();
    }



    /**
     * Writes the base defaults in one editor, then calls four savers that each open their own
     * editor; only saveShowOfflineDialog commits synchronously. changed is set true so the next
     * saveLocale checks the allow-list again. The token, locale, language, GPS fix, user image,
     * offline flag and track list are not touched.
     */
    public static void resetPreferences() {
        SharedPreferences.Editor finalEd = getPreferences().edit();
        // Both id keys are written with putLong, which is why getMarketplaceId falls back to
        // getLong.
        finalEd.putLong(m_id, AppUtils.getDefaultId());
        finalEd.putLong(marketplace_id, AppUtils.getDefaultId());
        finalEd.putString(marketplace_ids, "0");
        finalEd.putBoolean(newGcmIdSaved, false);
        finalEd.putString(countryShortName, "");
        finalEd.putString(statusDuty, "off_duty");
        finalEd.putBoolean(changed, true);
        finalEd.putString(KEY_SCANNER_DEFAULT, null); //reset default scanner selection
        finalEd.apply();
        saveDriver(null);
        saveMarketplaceSettings(null);
        saveIsLoad(false);
        saveShowOfflineDialog(true);
    }

    /**
     * resetPreferences sets this back to false.
     */
    public static void saveGcmIdSaved(boolean status) {
        SharedPreferences.Editor finalEd = getPreferences().edit();
        finalEd.putBoolean(newGcmIdSaved, status);
        finalEd.apply();
    }


    /**
     * Every key here except LOCATION_TRACK_LIST lives in this private file named "code".
     */
    public static SharedPreferences getPreferences() {
        return App.getAppContext().getSharedPreferences("code", Context.MODE_PRIVATE);
    }


    /**
     * Empty string when unset, the same value resetPreferences writes.
     */
    public static String getCountryShortName() {
        SharedPreferences pref = getPreferences();
        return pref.getString(countryShortName, "");  // getting String
    }

    /**
     * Null when no scanner was chosen or after resetPreferences.
     */
    public static String getDefaultScanner() {
        return getPreferences().getString(KEY_SCANNER_DEFAULT, null);
    }

    public static String getStatusDuty() {
        SharedPreferences pref = getPreferences();
        return pref.getString(statusDuty, "off_duty");  // getting String
    }

    /**
     * SharedPreferences has no double type, so coordinates and accuracy are kept as decimal
     * strings and parsed here. Before any saveGpsLocation the result is a GPS-provider location at
     * 0,0 with accuracy 0 and time 0. A stored string that is not a number makes Double.valueOf or
     * Float.valueOf throw NumberFormatException.
     */
    public static Location getGpsLocation() {
        SharedPreferences pref = getPreferences();

        Location location = new Location(LocationManager.GPS_PROVIDER);
        String latitude = pref.getString("gps_latitude", "0");
        location.setLatitude(Double.valueOf(latitude));
        String longitude = pref.getString("gps_longitude", "0");
        location.setLongitude(Double.valueOf(longitude));
        String accuracy = pref.getString("gps_accuracy", "0");
        location.setAccuracy(Float.valueOf(accuracy));
        String provider = pref.getString("gps_provider", LocationManager.GPS_PROVIDER);
        location.setProvider(provider);
        long gpsTime = pref.getLong("gps_time", 0);
        location.setTime(gpsTime);
        return location;
    }

    public static long getLastSyncTime() {
        SharedPreferences pref = getPreferences();
        return pref.getLong("last_sync_time", -1);  // in milliseconds, -1: never synced
    }


    /**
     * Defaults to "en", the same fallback saveLocale uses.
     */
    public static String getLocale() {
        SharedPreferences pref = getPreferences();
        return pref.getString("locale", "en");
    }

    /**
     * Reads the JSON written by saveLocationTrackList from the default preferences file. Gson
     * returns null when the key is missing, so callers must handle null as well as an empty list.
     */
    public static ArrayList<TrackingPoint> getLocationTrackList() {
        ArrayList locationTrackList = null;
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
            SharedPreferences.Editor edit = pref.edit();

            Gson gson = new Gson();
            locationTrackList = gson.fromJson(pref.getString("LOCATION_TRACK_LIST", null), new TypeToken<List<TrackingPoint>>() {
            }.getType());
        } catch (NullPointerException e) {
            locationTrackList = null;
        }

        return locationTrackList;
    }

    /**
     * Builds the object once from the stored keys and then returns the same shared instance, so a
     * caller that changes it changes what later readers see until the cache is cleared. Missing
     * keys give defaults: a fresh install gets 2 decimal places, deadline time shown and order
     * transfer on, all other flags false and both geo strings null.
     */
    public static MarketplaceSettings getMarketplaceSettings() {

        if (settingsCache == null) {
            SharedPreferences pref = getPreferences();
            settingsCache = new MarketplaceSettings();
            settingsCache.setDecimalPoint(pref.getInt("decimal_point", 2));

            settingsCache.setArrivedStatusEnabled(pref.getBoolean("arrived_status_enabled", false));

            settingsCache.setAlertToneEnabled(pref.getBoolean("alert_tone_enabled", false));
            settingsCache.setDeadlineTimeShow(pref.getBoolean("deadline_time_show", true));
            settingsCache.setPushNotificationOff(pref.getBoolean("push_notification_off", false));
            settingsCache.setDriverRoutingMenuVisibility(pref.getBoolean("driver_routing_menu_visibility", false));
            settingsCache.setGeoApiContextKey(pref.getString("geo_api_context_key", null));
            settingsCache.setGeoMapProviderType(pref.getString("geo_map_provider_type", null));
            settingsCache.setNewOrdersMenuVisibility(pref.getBoolean("new_orders_menu_visibility", false));
            settingsCache.setOrderTransfer(pref.getBoolean("order_transfer", true));
            settingsCache.setSettingsActualRecipientNameIsEnabled(pref.getBoolean("settings_actual_recipient_name_is_enabled", false));
            settingsCache.setSettingsActualRecipientNameIsRequired(pref.getBoolean("settings_actual_recipient_name_is_required", false));
            settingsCache.setSmsVerificationEnabled(pref.getBoolean("sms", false));
            settingsCache.setEnableMultipleImages(pref.getBoolean("isEnableMultiplePOD", false));

            settingsCache.setPickupBarcodeScanRequired(pref.getBoolean("pickupBarcodeScanRequired", false));
            settingsCache.setDeliveryBarcodeScanRequired(pref.getBoolean("deliveryBarcodeScanRequired", false));

            settingsCache.getDecimalPoint().intValue();
        }
        return settingsCache;
    }

    /**
     * getInt throws ClassCastException when the value was stored as a long, as resetPreferences
     * does, so the value is then read with getLong. If that also throws, the outer catch logs it
     * and 1, the initial value, is returned. A missing key gives 0.
     */
    public static Long getMarketplaceId() {
        SharedPreferences pref = getPreferences();
        Integer mikId = 1;
        try {
            try {
                mikId = pref.getInt(marketplace_id, 0);
            } catch (ClassCastException e) {
                // the id may have been stored as a long
                return pref.getLong(marketplace_id, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mikId.longValue();
    }

    public static String getToken() {
        SharedPreferences pref = getPreferences();
        return pref.getString(token, null);
    }

    /**
     * Rebuilds a Driver from the profile keys with defaults. After logout it has a null login, ids
     * of 0, empty names, and the push, barcode, signature and ID-card flags set to true. The bonus
     * comes back from a float: a saved 0.1 returns as 0.100000001490116119384765625, because new
     * BigDecimal(float) widens to double and keeps the exact binary value.
     */
    public static Driver getDriver() {
        SharedPreferences pref = getPreferences();

        Driver driver = new Driver();

        driver.setLogin(pref.getString(user_login, null));
        driver.setId(pref.getInt(user_id, 0));
        driver.setDriverId((long) pref.getInt(driver_id, 0));
        driver.setFirstName(pref.getString(first_name, ""));
        driver.setLastName(pref.getString(last_name, ""));
        driver.setPhone(pref.getString(phone, ""));
        driver.setPhoto(pref.getString(photo, ""));
        driver.setPushStatus(pref.getBoolean(pref_active, true));
        driver.setDispatchable(pref.getBoolean(dispatchable, false));
        driver.setBonus(new BigDecimal(pref.getFloat(bonus, 0)));
        driver.setDecimalPoint(pref.getInt(decimal_point, 2));
        driver.setBarcodeScanRequired(pref.getBoolean(barcodeScanRequired, true));
        driver.setSignatureRequired(pref.getBoolean(signatureRequired, true));
        driver.setIdCardRequired(pref.getBoolean(idCardRequired, true));

        driver.setCurrency(pref.getString(currency, null));
        driver.setSmsVerificationEnabled(pref.getBoolean(smsVerificationEnabled, false));


        driver.getDecimalPoint();

        return driver;
    }

    public static String getUserImage() {
        SharedPreferences pref = getPreferences();
        return pref.getString(user_image, "");
    }

    public static boolean isSoundEnabled() {
        SharedPreferences pref = getPreferences();
        return pref.getBoolean(pref_sound, true);
    }

    public static boolean isVibrationEnabled() {
        SharedPreferences pref = getPreferences();
        return pref.getBoolean(pref_vibration, true);
    }

    /**
     * Defaults to true, so on a fresh install saveLocale checks the locale against the allow-list.
     */
    public static boolean isChanged() {
        SharedPreferences pref = getPreferences();
        return pref.getBoolean(changed, true);
    }

    public static boolean isOffline(){
        SharedPreferences pref = getPreferences();
        return pref.getBoolean(offline, false);
    }

    public static boolean isSmsReceiveEnabled() {
        SharedPreferences pref = getPreferences();
        return pref.getBoolean(pref_sms, true);
    }


    /**
     * Uses m_id first. When it is 0 or missing, falls back to getMarketplaceId and, if that is
     * positive, copies it into m_id so later calls return straight away. Otherwise 0 becomes 1:
     * m_id 0 with marketplace_id 0 gives 1, while m_id 7 gives 7.
     */
    public static Long resolveMarketplaceId() { //сейчас метод возвращает id маркетплейса
        SharedPreferences pref = getPreferences();

        Long mId_ = 0L;


        mId_ = pref.getLong(m_id, 0L); //получаем первоначально m_id
        if(0L == mId_){
            Long marketplaceId = getMarketplaceId();
            if (marketplaceId > 0L)
            {
                saveMarketplaceId(marketplaceId) ;
                return marketplaceId;
            }

        }

        mId_ = (0L == mId_) ? 1L :mId_; //если ничего не найдено используем код по умолчанию
        mId_ = (0L == mId_) ? AppUtils.getDefaultId() : mId_; //не равно 0

        return mId_;
    }


    /**
     * "0" when unset, the same value resetPreferences writes.
     */
    public static String getMarketplaceIds() {
        SharedPreferences pref = getPreferences();
        return pref.getString(marketplace_ids, "0");
    }

    public static Integer getAppProfileNumber() {
        SharedPreferences pref = getPreferences();
        return pref.getInt(app_profile_number, 1);
    }

    private static final String activity_order_status = "activity_order_status";
    /**
     * status must be non-null, since its getValue string is what gets stored.
     */
    public static void saveActivityOrderStatus(ActivityOrdersStatus status) {
        SharedPreferences.Editor finalEd = getPreferences().edit();
        finalEd.putString(activity_order_status, status.getValue());
        finalEd.apply();
    }

    /**
     * saveDriver(null) blanks this to an empty string rather than removing it.
     */
    private final static String regId = "regId1";
    public static void saveRegId(String t) {
        SharedPreferences.Editor finalEd = getPreferences().edit();
        finalEd.putString(regId, t);
        finalEd.apply();
    }

    /**
     * location must be non-null. String.valueOf keeps full double precision, so 24.7136 is stored
     * as "24.7136" and getGpsLocation parses it back exactly.
     */
    public static void saveGpsLocation(Location location) {
        SharedPreferences.Editor finalEd = getPreferences().edit();

        finalEd.putString("gps_latitude", String.valueOf(location.getLatitude()));
        finalEd.putString("gps_longitude", String.valueOf(location.getLongitude()));
        finalEd.putString("gps_accuracy", String.valueOf(location.getAccuracy()));
        finalEd.putString("gps_provider", location.getProvider());
        finalEd.putLong("gps_time", location.getTime());

        finalEd.apply();
    }

    /**
     * The methods from here to the end are other names that delegate to the getters and savers
     * above, so both names read or write the same keys.
     */
    public static boolean isOfflineMode() {
        return isOffline();
    }

    public static String getDutyStatus() {
        return getStatusDuty();
    }

    public static MarketplaceSettings getSettings() {
        return getMarketplaceSettings();
    }

    public static MarketplaceSettings getConfig() {
        return getMarketplaceSettings();
    }

    public static void setActivityOrdersStatus(ActivityOrdersStatus status) {
        saveActivityOrderStatus(status);
    }

    public static boolean setShowOfflineDialog(boolean status) {
        return saveShowOfflineDialog(status);
    }
}
