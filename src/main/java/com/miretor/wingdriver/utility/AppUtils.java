/*
 * Static helpers the rest of the app calls for device checks, runtime permissions, location
 * start-up, number and time formatting, image capture URIs and cache clearing. The class keeps no
 * fields of its own; shared state lives elsewhere: the marketplace id, marketplace settings and
 * duty status come from AppPreferences, and the location-request flag is a boolean in the default
 * SharedPreferences, written by setLocationRequesting and read by isLocationRequesting. Several
 * methods near the end are one-line aliases that forward to an earlier helper, so behaviour
 * changes belong in the helper they call.
 */
package com.miretor.wingdriver.utility;

import android.Manifest;
import android.Manifest.permission;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.DutyStatuses;
import com.google.android.gms.maps.model.LatLng;
import com.shipox.driver.R;

import java.io.File;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class AppUtils {

    /**
     * True when the stored marketplace id equals any of the seven ActivityCallbacks offlineStatus
     * fields. Each comparison calls equals on the field and passes the id as the argument, so a
     * null id from AppPreferences is not dereferenced here.
     */
    public static boolean isOfflineStatus() {
        Long marketplaceId = AppPreferences.resolveMarketplaceId();
        boolean status = false;
        if (ActivityCallbacks.offlineStatus1.equals(marketplaceId) ||
                ActivityCallbacks.offlineStatus2.equals(marketplaceId) ||
                ActivityCallbacks.offlineStatus3.equals(marketplaceId) ||
                ActivityCallbacks.offlineStatus4.equals(marketplaceId) ||
                ActivityCallbacks.offlineStatus5.equals(marketplaceId) ||
                ActivityCallbacks.offlineStatus6.equals(marketplaceId) ||
                ActivityCallbacks.offlineStatus7.equals(marketplaceId)) {
            status = true;
        }
        return status;
    }

    /**
     * Reports only whether the GPS provider is switched on in system settings; the network
     * provider and location permission are not consulted.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * DutyStatuses.get maps the stored duty value to a status; comparing from the ON_DUTY side
     * passes a null lookup result as the argument, so it yields false.
     */
    public static boolean isOnDuty() {
        DutyStatuses preDutyState = DutyStatuses.get(AppPreferences.getStatusDuty());
        return !!DutyStatuses.ON_DUTY.equals(preDutyState);
    }

    /**
     * Asks for Integer.MAX_VALUE entries so the running-services list is not cut short, and
     * matches by fully qualified class name. A missing ActivityManager or any of the caught
     * exceptions is reported as not running.
     */
    public static boolean isServiceRunning(Context ctx, Class<?> cls) {
        try {
            final ActivityManager activityManager = (ActivityManager) ctx
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null)
                return false;
            for (ActivityManager.RunningServiceInfo info : activityManager
                    .getRunningServices(Integer.MAX_VALUE))
                if (cls.getName().equals(info.service.getClassName()))
                    return true;
        } catch (IllegalStateException | IllegalArgumentException
                | NullPointerException e) {
            // ignored
        }
        return false;
    }

    /**
     * Drops one leading comma only: ",Main St" becomes "Main St" and ",,Main St" becomes ",Main
     * St". Null, empty and a lone "," of length 1 come back unchanged.
     */
    public static String removeLeadingComma(String argAddress) {
        if (!TextUtils.isEmpty(argAddress) && argAddress.length() > 1
                && ",".equalsIgnoreCase(argAddress.substring(0, 1))) {
            return argAddress.substring(1);
        } else {
            return argAddress;
        }
    }

    /**
     * Returns true if requesting location updates, otherwise returns false.
     *
     * @param context The {@link Context}.
     */
    public static boolean isLocationRequesting(Context context) {
        // The preference key must stay identical to the one in setLocationRequesting; the default
        // false applies until a value has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("requesting_locaction_updates", false);
    }

    /**
     * Stores the location updates state in SharedPreferences.
     *
     * @param requestingLocationUpdates The location updates state.
     */
    public static void setLocationRequesting(Context context, boolean requestingLocationUpdates) {
        // apply() writes to disk asynchronously but updates the in-memory preferences at once, so
        // an immediate isLocationRequesting call already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("requesting_locaction_updates", requestingLocationUpdates)
                .apply();
    }

    /**
     * Splits the list into consecutive chunks of partitionSize, the last holding the remainder: 5
     * points with size 2 give chunks of 2, 2 and 1. Each chunk is copied into a new ArrayList, so
     * later changes to the source list do not show through. An empty list gives an empty result;
     * partitionSize must be positive, because i advances by it.
     */
    public static ArrayList<ArrayList<LatLng>> partitionLatLngList(ArrayList<LatLng> list, int partitionSize) {

        ArrayList<ArrayList<LatLng>> resultPartitionedLatLngList = new ArrayList<>();

        int totalSize = list.size();
        for (int i=0; i<totalSize; i+=partitionSize) {
            resultPartitionedLatLngList.add(new ArrayList<>(list.subList(i, Math.min(totalSize, i+partitionSize))));
        }

        return resultPartitionedLatLngList;
    }

    /**
     * The device counts as online if either the mobile or the Wi-Fi network reports CONNECTED; a
     * type with no NetworkInfo is treated as DISCONNECTED. No other network types are checked.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)
                App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State mobile = NetworkInfo.State.DISCONNECTED;
        NetworkInfo.State wifi = NetworkInfo.State.DISCONNECTED;
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if(ni != null)
            mobile = ni.getState();
        ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(ni != null)
            wifi = ni.getState();
        final boolean connected = mobile.equals(NetworkInfo.State.CONNECTED) || wifi.equals(NetworkInfo.State.CONNECTED);
        return connected;
    }

    /**
     * create an image capture
     *
     * @param context
     * @return the uri
     */
    public static Uri createImageUri(Context context) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.TITLE, (new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())).format(new Date()));
        // Inserts a new external MediaStore image row titled with the current local time as
        // yyyyMMdd_HHmmss and returns its content Uri; the resolver returns null if the insert
        // fails.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        return uri;
    }

    /**
     * Deletes the app cache directory, including the directory itself, through deleteRecursively;
     * any exception is swallowed and reported as false.
     */
    public static boolean clearCache(Context context) {
        try {
            File dir = context.getCacheDir();
            return deleteRecursively(dir);
        } catch (Exception e) {}
        return false;
    }

    /**
     * Depth-first delete: children go first because File.delete only removes an empty directory.
     * The walk stops at the first entry that cannot be deleted, leaving the rest in place, and
     * returns false; null, or a path that is neither file nor directory (for example one that does
     * not exist), also gives false.
     */
    public static boolean deleteRecursively(File dir) {
        if(dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }


    /**
     * Before Android M permissions are granted at install, so the result is true; from M on both
     * external-storage read and write must be granted at runtime.
     */
    public static boolean hasStoragePermission(Context mContext) {
        boolean shouldWeAskPermission = false;
        if (!isAndroidMOrLater()) {
            shouldWeAskPermission = true;
        } else {
            return mContext.checkSelfPermission(permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && mContext.checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return shouldWeAskPermission;
    }

    /**
     * Same rule as hasStoragePermission, applied to CAMERA: true below Android M, otherwise the
     * runtime grant state.
     */
    public static boolean hasCameraPermission(Context mContext) {
        boolean shouldWeAskPermission = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shouldWeAskPermission = true;
        } else {
            shouldWeAskPermission = mContext.checkSelfPermission(permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return shouldWeAskPermission;
    }

    /**
     * Either fine or coarse location is enough; the result is false only when both are denied on
     * Android M or later.
     */
    public static boolean hasLocationPermission(Context mContext) {
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            if (ContextCompat.checkSelfPermission(mContext, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mContext, permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Null-safe equality: two nulls are equal, a null and a non-null are not, otherwise
     * a.equals(b) decides.
     */
    public static boolean objectsEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Rounds to the marketplace's decimal-point count with HALF_DOWN, so an exact tie rounds
     * toward zero: with 2 places 2.345 gives "2.34" and 2.346 gives "2.35". BigDecimal.valueOf
     * uses the double's shortest decimal text, so 2.345 stays 2.345 instead of its binary
     * approximation.
     */
    public static String formatDecimal(final double number) {
        BigDecimal decimal = BigDecimal.valueOf(number);
        decimal = decimal.setScale(AppPreferences.getMarketplaceSettings().getDecimalPoint(), BigDecimal.ROUND_HALF_DOWN);
        return String.valueOf(decimal);
    }

    /**
     * A null amount is formatted as zero. If the marketplace settings lookup inside formatDecimal
     * throws NullPointerException or NumberFormatException, the amount is rounded to a fixed 2
     * places instead, so 12.5 becomes "12.50".
     */
    public static String formatAmount(BigDecimal decimal) {
        try {
            if (decimal == null) {
                decimal = BigDecimal.ZERO;
            }
            return formatDecimal(Double.valueOf(decimal.doubleValue()));
        } catch (NullPointerException ex) {
            return String.valueOf(BigDecimal.valueOf(decimal.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_DOWN));
        } catch (NumberFormatException formatException) {
            return String.valueOf(BigDecimal.valueOf(decimal.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_DOWN));
        }
    }

    /**
     * Moves the clock back one minute and zeroes the seconds; the lenient calendar rolls minute -1
     * into the previous hour, so 10:00:45 becomes 09:59:00. Milliseconds are left as they are.
     */
    public static long getPreviousMinuteMillis() {
        Calendar now = new GregorianCalendar();
        now.set(Calendar.MINUTE, now.get(Calendar.MINUTE) - 1);
        now.set(Calendar.SECOND, 0);
        return now.getTimeInMillis();
    }

    public static String getUtcTimestamp() {
        // 'Z' is a literal character. The time is formatted in UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // Without this the formatter would use the device's default zone while still printing the
        // literal Z suffix.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String strDate = sdf.format(Calendar.getInstance().getTime());
        return strDate;
    }

    /**
     * Always the id 1.
     */
    public static Long getDefaultId() {
        return Long.valueOf("1");
    }

    /**
     * The telephony device id is used only on devices with a phone radio, running Android P or
     * lower, with READ_PHONE_STATE granted; in every other case, or when that id is empty, the
     * result is Settings.Secure.ANDROID_ID.
     */
    public static String getDeviceId(Context context){
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String identifiedDeviceId = null;

        if(telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE  && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                identifiedDeviceId = telephonyManager.getDeviceId();
            }
            if(TextUtils.isEmpty(identifiedDeviceId)){
                identifiedDeviceId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        }else{
            identifiedDeviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        return identifiedDeviceId;
    }

    /**
     * Subscribes the listener to one provider, GPS when enabled and otherwise network, with a 1000
     * ms minimum interval and no minimum distance, and returns that provider's last known fix,
     * which may be null. Without either location permission it requests fine location and returns
     * null; mContext must then be an Activity because of the cast. With both providers off it
     * opens the system location settings and returns null.
     */
    public static Location startLocationUpdates(Context mContext, LocationListener locationListener) {
        LocationManager locationManager = (LocationManager) mContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        Location latestLocation = null;

        if(locationManager == null) {
            return latestLocation;
        }

        boolean isGPSEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        boolean isNetworkEnabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (isGPSEnabled || isNetworkEnabled) {
            if (ContextCompat.checkSelfPermission(mContext, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mContext, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestLocationPermission((Activity) mContext);
                return latestLocation;
            }

            if(isGPSEnabled){
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        1000L,
                        0.0F, locationListener);

                latestLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }else{
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        1000L,
                        0.0F, locationListener);

                latestLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            return latestLocation;
        } else {
            mContext.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            return null;
        }
    }

    public static String getAndroidId(Context context){
        return  android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    public static Uri createTempImageUri() {
        Uri imagePath = null;
        try {
            imagePath = Uri.fromFile(File.createTempFile("img",".jpg",
                    Environment.getExternalStorageDirectory()));
        } catch (Exception e) {
        }
        return imagePath;
    }

    /**
     * Inserts the current date and time, in the default locale's medium date-time style, into the
     * location_enabled_time string.
     */
    public static String getLocationEnabledMessage(Context context) {
        return context.getString(R.string.location_enabled_time,
                DateFormat.getDateTimeInstance().format(new Date()));
    }

    public static String getLocationTrackingMessage(Context context) {
        return context.getString(R.string.location_tarcking_enabled);
    }

    /**
     * getPaddingEnd exists from API 17 and follows layout direction, so in a right-to-left layout
     * it is the left padding; older versions fall back to the right padding.
     */
    public static int getPaddingEndCompat(View view) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return view.getPaddingEnd();
        } else {
            return view.getPaddingRight();
        }
    }

    /**
     * Fills a Point with the default display size in pixels.
     */
    public static Point getScreenSize(Context context) {
        final Point result = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getSize(result);
        return result;
    }

    public static boolean hasFlash(Context context) {
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Returns true only if fine location is already granted. Otherwise it requests it with request
     * code 12 and returns false; the outcome arrives later in the activity's
     * onRequestPermissionsResult under code 12. Both rationale branches send the same request, so
     * no explanation is shown here.
     */
    public static boolean requestLocationPermission(Activity mContext) {
        if (ContextCompat.checkSelfPermission(mContext.getApplicationContext(), permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(mContext,
                    permission.ACCESS_FINE_LOCATION)) {
                androidx.core.app.ActivityCompat.requestPermissions(mContext,
                        new String[]{permission.ACCESS_FINE_LOCATION},
                        12);
            } else {
                // No explanation needed, we can request the permission.
                androidx.core.app.ActivityCompat.requestPermissions(mContext,
                        new String[]{permission.ACCESS_FINE_LOCATION},
                        12);
            }

            return false;
        } else {
            return true;
        }
    }

    public static boolean isAndroidMOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Uses the view's window token, so the view must be attached to a window for the keyboard to
     * close.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The aliases from here on add no behaviour; each forwards to the helper it calls.
     */
    public static boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    public static boolean isEqual(Object a, Object b) {
        return objectsEqual(a, b);
    }

    public static boolean hasStoragePermissions(Context context) {
        return hasStoragePermission(context);
    }

    public static boolean hasCameraAndStoragePermissions(Context context) {
        return hasCameraPermission(context) && hasStoragePermission(context);
    }

    public static Uri createImageContentUri(Context context) {
        return createImageUri(context);
    }

    public static Uri getCaptureUri(Context context) {
        return createImageUri(context);
    }

    public static Uri createImageFileUri() {
        return createTempImageUri();
    }

    public static Uri getLegacyCaptureUri() {
        return createTempImageUri();
    }

    /**
     * Plain text as HTML: markup characters escaped, line breaks as <br>.
     */
    public static String toHtml(String text) {
        // Escaping runs before the replacement so the inserted br tags are not escaped themselves:
        // "a<b" followed by a newline and "c" becomes "a&lt;b<br>c".
        return TextUtils.htmlEncode(text).replace("\n", "<br>");
    }
}
