/*
 * Foreground service that tracks the device by GPS while the driver is on duty and reports
 * positions to the server. A GPS listener registered in onCreate passes each non-zero fix to
 * onNewLocation. That method broadcasts the fix locally and appends a TrackingPoint to a list
 * persisted in AppPreferences. Every 30 s a Timer posts uploadLocationList to the main thread,
 * which sends the list and removes the entries it sent. If tracking a fix throws, handleLocation
 * filters it with shouldUpdateLocation and sends it alone, and going off duty or a 401 from the
 * server stops the service.
 */
package com.miretor.wingdriver.location.v2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.TempLocationProviderRegistry;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.data.deliveryRoute.activeOrderDetail;
import com.miretor.wingdriver.data.deliveryRoute.orderDeliveryRoute;
import com.miretor.wingdriver.location.GeoPoint;
import com.miretor.wingdriver.location.TrackingPoint;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.AppUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.shipox.driver.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;

public class LocationUpdatesService extends Service {

    /**
     * Minimum time between GPS fixes requested from LocationManager, with no minimum distance.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000;
    /**
     * Period of TrackingTask, which uploads the stored track list.
     */
    private static final long TIME_TRIGGER_INTERVAL_IN_MILLISECONDS = 30000;//30 seconds

    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS;

    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS_SAFE_ARRIVAL = UPDATE_INTERVAL_IN_MILLISECONDS * 5;

    private static final String PACKAGE_NAME = "com.shipox.driver";

    private static final String TAG = LocationUpdatesService.class.getSimpleName();

    private static final String CHANNEL_ID = "channel_01"; // The id of the channel.

    /**
     * Shared by startForeground and every notify call, so each refresh replaces the single ongoing
     * notification.
     */
    private static final int NOTIFICATION_ID = 12345678;

    /**
     * Set through the application component at the start of onCreate; both sending paths use it
     * once fixes or timer ticks arrive.
     */
    @Inject
    PublicService publicService;

    /**
     * onStartCommand checks this extra and stops the service instead of tracking when it is true.
     */
    private static final String EXTRA_STARTED_FROM_NOTIFICATION = PACKAGE_NAME +
            ".started_from_notification";

    private final IBinder mBinder = new LocalBinder();

    /**
     * True from a configuration change until the next bind or rebind, so that onUnbind does not
     * promote the service to the foreground during the change.
     */
    private boolean mChangingConfiguration = false;
    private NotificationManager mNotificationManager;

    private static ArrayList<activeOrderDetail> activeOrderDetails = null;
    private static ArrayList<orderDeliveryRoute> orderDeliveryRoutes = null;
    private static orderDeliveryRoute newOrderDeliveryRoutes = null;
    private static activeOrderDetail order = null;

    private static ArrayList<GeoPoint> latLngs = null;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;

    private Handler mServiceHandler;
    private LocationRequest mLocationRequest;

    private String provider = LocationManager.GPS_PROVIDER;
    private LocationManager mLocationManager = null;
    private LocationListener mGpsListener = null;

    /**
     * In-memory copy of the track list; each use reloads it from AppPreferences first, so the
     * persisted copy is the one that counts.
     */
    private static ArrayList<TrackingPoint> _locationTrackingList = null;
    /**
     * A single static TrackingPoint whose fields trackLocation overwrites for each fix before
     * adding it to the list.
     */
    private static TrackingPoint _locationTrackingObj = new TrackingPoint(0, 0, 0,0);
    private Timer mTimer = null;
    /**
     * Created when the service object is constructed, which Android does on the main thread, so it
     * posts TrackingTask's work to the main looper.
     */
    private Handler mHandler = new Handler();

    /**
     * Last computed heading in degrees; it is kept across fixes so that a fix without bearing data
     * reuses the previous value.
     */
    float bearing = 0;

    static {
        AppUtils.getUtcTimestamp();
    }

    private static int currentIndex = 0, timer = 0;
    /**
     * Starts as an empty Location; trackLocation reads it for the bearing and then replaces it
     * with the last persisted fix.
     */
    private static Location oldLocation = new Location("");
    private float angle;

    private static Location lastLocation , currentLocation;
    private Location mLocation;

    /**
     * Empties both the in-memory and the persisted track list. It runs after a 401 upload
     * response, so the next batch starts empty.
     */
    private void clearTrackingList() {
        try {
            _locationTrackingList = AppPreferences.getLocationTrackList();
            _locationTrackingList = null;
            AppPreferences.saveLocationTrackList(null);
        } catch (IndexOutOfBoundsException | NullPointerException ee) {
        }
    }

    /**
     * Builds the ongoing tracking notification on channel "second", which onCreate creates on
     * Android 8 and later. Alerting only once lets onNewLocation refresh it on every fix without
     * repeating sound or vibration.
     */
    private Notification buildNotification() {

        Intent intent = new Intent(this, LocationUpdatesService.class);

        String text = AppUtils.getLocationEnabledMessage(this);

        // The cast requires update_location_icon to be a bitmap drawable; any other drawable type
        // throws ClassCastException here.
        Bitmap striped = ((BitmapDrawable) getResources()
                .getDrawable(R.drawable.update_location_icon)).getBitmap();
        intent.putExtra(EXTRA_STARTED_FROM_NOTIFICATION, true);

        // On Android 8 and later the channel's IMPORTANCE_HIGH governs the alert level. Below
        // version 8 channels do not exist, so the compat builder is used and its priority setting
        // takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(this, "second")
                    .setLargeIcon(striped)
                    .setContentText(text)
                    .setContentTitle(AppUtils.getLocationTrackingMessage(this))
                    .setSmallIcon(getNotificationIcon())
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .setWhen(System.currentTimeMillis())
                    .build();
        }else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"second");

            builder.setContentText(text);
            builder.setContentTitle(AppUtils.getLocationTrackingMessage(this));

            builder.setLargeIcon(striped);

            builder.setOngoing(true);
            builder.setOnlyAlertOnce(true);
            builder.setPriority(Notification.PRIORITY_HIGH);

            builder.setSmallIcon(getNotificationIcon());
            builder.setTicker(text);
            builder.setWhen(System.currentTimeMillis());

            Notification notification = builder.build();

            return notification;
        }
    }

    /**
     * Registers a GPS listener that gets fixes at most once per second. It registers only when the
     * GPS provider is enabled at that moment; otherwise the service runs with the upload timer
     * alone. The listener is kept in mGpsListener so that onDestroy can unregister it.
     */
    @SuppressLint("MissingPermission")
    private void initLocationManager() {
        try {
            Log.e(TAG, "initializeLocationManagerSafeArrival");
            // The manager is kept in a field so that onDestroy unregisters the listener from the
            // same instance.
            if (mLocationManager == null) {
                mLocationManager =
                        (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            }

            if (mLocationManager.isProviderEnabled( LocationManager.GPS_PROVIDER)) {

                try {
                    mLocationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER, UPDATE_INTERVAL_IN_MILLISECONDS, 0,
                            mGpsListener = new LocationListener() {
                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {
                            Log.e(TAG, "Status Changed " + provider);
                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                            Log.e(TAG, "Provider disable " + provider);
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                            Log.e(TAG, "Provider disable " + provider);
                        }

                        @Override
                        public void onLocationChanged(Location location) {

                            try {
                                if (AppUtils.isOnDuty()) {
                                    // Fixes with a zero latitude or zero longitude are dropped.
                                    if (location.getLatitude() != 0 && location.getLongitude() != 0) {
                                        onNewLocation(location);
                                    }
                                } else {
                                    // Going off duty ends tracking at the next fix. Cancelling the
                                    // timer stops uploads, and stopSelf leads to onDestroy, which
                                    // removes this listener.
                                    mTimer.cancel();
                                    stopSelf();
                                }
                            } catch (NullPointerException e) {

                            }
                        }
                    });
                } catch (AbstractMethodError e) {

                }
            }
        } catch (final NullPointerException ignore) {

        }
    }

    /**
     * Runs on the Timer's own thread every 30 s and hands its work to the main thread through
     * mHandler, so uploads and stopSelf run there.
     */
    class TrackingTask extends TimerTask {

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (AppUtils.isOnDuty()) {
                        uploadLocationList();
                    } else {
                        mTimer.cancel();
                        stopSelf();
                    }
                }
            });
        }
    }



    /**
     * Turns a fix into a TrackingPoint and appends it to the persisted track list. It reads the
     * previous fix saved in AppPreferences and stores the distance to it, rounded to two decimals.
     * It then saves this fix as the new previous one. It is called only from onNewLocation, whose
     * lock keeps it from running at the same time as the upload callbacks' edits to the list.
     */
    private void trackLocation(Location newLoc) {
        try {
            if (newLoc.getLatitude() != 0 && newLoc.getLongitude() != 0) {

                // The bearing is taken from oldLocation as the previous call left it, before the
                // reload below. When the fix has no bearing data, the earlier value of bearing
                // stays.
                if (newLoc.hasBearing() && oldLocation != null) {
                    if (newLoc.hasBearing()) {
                        bearing = oldLocation.bearingTo(newLoc);
                    }
                }

                angle = bearing;

                oldLocation = AppPreferences.getGpsLocation();

                try {
                    _locationTrackingList = AppPreferences.getLocationTrackList();
                    if (_locationTrackingList == null) {
                        _locationTrackingList = new ArrayList<>();
                    }

                    // The distance is recomputed only when a previous fix exists and the list
                    // already has entries; otherwise the shared object keeps its last distance.
                    if (oldLocation != null && _locationTrackingList.size() > 0) {
                        // Formatting with Locale.US keeps a dot as the decimal separator, so
                        // parseDouble can read the text back; for example 12.3456 m becomes
                        // "12.35" and then 12.35.
                        _locationTrackingObj.setDistance(Double.parseDouble((new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US))).format(com.google.maps.android.SphericalUtil.computeDistanceBetween(new LatLng(oldLocation.getLatitude(), oldLocation.getLongitude()), new LatLng(newLoc.getLatitude(), newLoc.getLongitude())))));
                    }
                } catch (NullPointerException | NumberFormatException e) {
                    // A missing previous fix or an unparsable value gives this point a distance of
                    // 0.
                    _locationTrackingObj.setDistance(0);
                }

                AppPreferences.saveGpsLocation(newLoc);

                // Math.round on the float bearing gives whole degrees, so 123.6 becomes 124.
                _locationTrackingObj.setAngle(Math.round(angle));
                _locationTrackingObj.setLat(newLoc.getLatitude());
                _locationTrackingObj.setLon(newLoc.getLongitude());

                // Appending stops once the list holds 31 points and resumes after an upload
                // removes some. The fix is still saved as the previous location either way.
                if (_locationTrackingList.size() <= 30) {
                    _locationTrackingList.add(_locationTrackingObj);
                    AppPreferences.saveLocationTrackList(_locationTrackingList);
                }
            }
        }catch (NullPointerException e){
            // Any null met while tracking falls back to sending this fix on its own.
            handleLocation(newLoc);
        }

    }

    /**
     * Handles each fix from the GPS listener. It is synchronized on the service, so tracking and
     * the upload callbacks never edit the persisted list at the same time.
     */
    private synchronized void onNewLocation(Location location) {
        Log.i(TAG, "New location: " + location);

        mLocation = location;

        // Notify anyone listening for broadcasts about the new location.
        Intent intent = new Intent(PACKAGE_NAME + ".broadcast");
        // Receivers registered with LocalBroadcastManager for this action get the Location as a
        // parcelable extra.
        intent.putExtra(PACKAGE_NAME + ".location", location);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        try {
            trackLocation(location);
        } catch (NullPointerException | IndexOutOfBoundsException ex) {
            // If tracking throws, the fix is still reported directly through handleLocation.
            handleLocation(location);
        }

        // Update notification content if running as a foreground service.
        if(isServiceRunningInForeground(this)) {
            // Refreshing only while in the foreground keeps a bound instance from posting the
            // notification again after stopForeground has removed it.
            mNotificationManager.notify(NOTIFICATION_ID, buildNotification());
        }
    }

    public class LocalBinder extends Binder {
    }

    /**
     * Injection comes first because the timer started here runs an upload through publicService
     * right away. The GPS listener, the timer, the handler thread and the notification channel are
     * all set up before the first notification is posted.
     */
    @Override
    public void onCreate() {
        ((App)App.getAppContext()).getApplicationComponent().inject(this);

        initLocationManager();

        if (mTimer != null) {
            mTimer.cancel();
        } else {
            mTimer = new Timer();
        }
        // A delay of 0 fires the first upload immediately; after that it repeats every 30 s at a
        // fixed rate.
        mTimer.scheduleAtFixedRate(new TrackingTask(), 0, TIME_TRIGGER_INTERVAL_IN_MILLISECONDS);

        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mServiceHandler = new Handler(handlerThread.getLooper());
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Android O requires a Notification Channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create the channel for the notification

            NotificationChannel notificationChannel = new NotificationChannel("second", getString(R.string.noti_channel_second), NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            // Set the Notification Channel for the Notification Manager.
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        timber.log.Timber.d("onCreate mNotificationManager");
        // Posts the notification right away; onStartCommand later promotes the service to the
        // foreground under the same id.
        mNotificationManager.notify(NOTIFICATION_ID, buildNotification());
    }

    /**
     * Quits the handler thread, cancels the timer, drops upload tasks already posted to the main
     * thread and unregisters the GPS listener, so none of them run after the service ends.
     */
    @Override
    public void onDestroy() {
        mServiceHandler.removeCallbacksAndMessages(null);
        mServiceHandler.getLooper().quit();
        if (mTimer != null) {
            mTimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        if (mLocationManager != null && mGpsListener != null) {
            mLocationManager.removeUpdates(mGpsListener);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A client has bound, so the service stops being a foreground service.
        Log.i(TAG, "in onBind()");
        stopForeground(true);
        mChangingConfiguration = false;
        return mBinder;
    }

    /**
     * Marks a configuration change so that the onUnbind that follows leaves the service in the
     * background.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mChangingConfiguration = true;
    }

    @Override
    public void onRebind(Intent intent) {
        // A client has bound again, so the service stops being a foreground service.
        Log.i(TAG, "in onRebind()");
        stopForeground(true);
        mChangingConfiguration = false;
        super.onRebind(intent);
    }

    /**
     * Calls startForeground before anything else, which a service started with
     * startForegroundService must do within a few seconds. START_STICKY lets the system recreate
     * the service after it is killed, and it then delivers a null intent, hence the null check.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Service started");
        boolean startedFromNotification = false;
        if (intent != null) {
            startedFromNotification = intent.getBooleanExtra(EXTRA_STARTED_FROM_NOTIFICATION,
                    false);
        }

        startForeground(NOTIFICATION_ID, buildNotification());

        // The notification extra stops the service; any other start marks location as requested,
        // which onUnbind checks.
        if (startedFromNotification) {
            removeLocationUpdates();
            stopSelf();
        }
        else{
            requestLocationUpdates();
        }
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The last client has unbound. Unless this comes from a configuration change,
        // the service becomes a foreground service again while updates are requested.
        Log.i(TAG, "Last client unbound from service");

            if (!mChangingConfiguration && AppUtils.isLocationRequesting(this)) {
                Log.i(TAG, "Starting foreground service");
                startForeground(NOTIFICATION_ID, buildNotification());
            }

        return true; // Ensures onRebind() is called when a client re-binds.
    }

    /**
     * Only clears the requesting flag and stops the service; the GPS listener itself is removed in
     * onDestroy.
     */
    public void removeLocationUpdates() {
        Log.i(TAG, "Removing location updates");
        try {
            AppUtils.setLocationRequesting(this, false);
            stopSelf();
        } catch (SecurityException unlikely) {
            // On a SecurityException the flag is set back, so the stored state still says updates
            // are requested.
            AppUtils.setLocationRequesting(this, true);
            Log.e(TAG, "Lost location permission. Could not remove updates. " + unlikely);
        }
    }

    /**
     * Only records that updates are requested; the GPS listener was already registered in
     * onCreate.
     */
    public void requestLocationUpdates() {
        Log.i(TAG, "Requesting location updates");
        AppUtils.setLocationRequesting(this, true);
    }

    /**
     * Scans the running services for this class by name and returns its foreground flag, or false
     * when the class is not listed.
     */
    public boolean isServiceRunningInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (getClass().getName().equals(service.service.getClassName())) {
                if (service.foreground) {
                    return true;
                }
            }
        }
        return false;
    }

    private int getNotificationIcon() {
        return R.drawable.ic_tutsi_shipox;
    }

    /**
     * Fallback reporter for a single fix, compared with the last one registered in
     * TempLocationProviderRegistry. A rejected fix is stored and registered as a
     * PlainLocationSource without being sent. An accepted one updates the bearing, is stored, is
     * registered as a SafeLocationSource and is sent through updateLocation2. A 401 from either
     * callback stops the service.
     */
    private synchronized void handleLocation(Location location) {
        Location oldLocation = null;
        if(TempLocationProviderRegistry.getTempLocationProviderInterface() != null){
            oldLocation = TempLocationProviderRegistry.getTempLocationProviderInterface().getLocation();
        }
        if(!shouldUpdateLocation(oldLocation, location)){
            AppPreferences.saveGpsLocation(location);
            TempLocationProviderRegistry.setTempLocationProviderInterface(new PlainLocationSource(location));
            return;
        }

        float prevBearing = bearing;

        // The bearing changes only when both fixes carry bearing data; otherwise the previous
        // value stays.
        if (location.hasBearing() && oldLocation != null) {
            if (oldLocation.hasBearing()) {
                bearing = oldLocation.bearingTo(location);
            }else{
                bearing = prevBearing;
            }
        }

        AppPreferences.saveGpsLocation(location);
        TempLocationProviderRegistry.setTempLocationProviderInterface(new SafeLocationSource(location));

        try {
            publicService.updateLocation2(location, bearing, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if(e instanceof RequestException && ((RequestException) e).getStatus() == 401){
                        stopSelf();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if(response.code() == 401){
                        stopSelf();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the persisted track list. A response removes the sent entries (a 401 clears it), but
     * a failed call keeps it for the next 30 s tick.
     */
    private synchronized void uploadLocationList() {
        try {
            final ArrayList<TrackingPoint> sent = AppPreferences.getLocationTrackList();
            // The response removes only this many entries, so points added while the request is in
            // flight survive; for example, 5 sent with 2 added meanwhile leaves 2.
            final int sentCount = sent == null ? 0 : sent.size();
            publicService.updateLocationList(sent, new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    if(e instanceof RequestException && ((RequestException) e).getStatus() == 401){
                        stopSelf();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if(response.code() == 401){
                        stopSelf();
                        // The callback does not run inside uploadLocationList's lock, so it takes
                        // the service lock before clearing, to avoid overlapping onNewLocation.
                        synchronized (LocationUpdatesService.this) {
                            clearTrackingList();
                        }
                    } else {
                        removeSentPoints(sentCount);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the first count entries of the persisted list and saves the rest. A count larger than
     * the list empties it, and a null list stays null.
     */
    private synchronized void removeSentPoints(int count) {
        ArrayList<TrackingPoint> list = AppPreferences.getLocationTrackList();
        if (list != null) {
            list.subList(0, Math.min(count, list.size())).clear();
        }
        _locationTrackingList = list;
        AppPreferences.saveLocationTrackList(list);
    }

    /**
     * A null old fix is always accepted. Otherwise a fix that is no less accurate is accepted when
     * it is more than 4 s newer and over 1 m away, or when it is at most 4 s newer but no more than
     * 60 s older. With old at t=100000, new at 102000 passes and 39000 fails.
     */
    boolean shouldUpdateLocation(Location oldLocation, Location newLocation) {
        if(oldLocation == null)
            return true;


        boolean isSignificantlyNewer =
                newLocation.getTime() - oldLocation.getTime() > 4000;
        // This is also true when the old accuracy is 0 or less. It is false when the old
        // accuracy is positive and the new one is larger.
        boolean isMoreAccurate = newLocation.getAccuracy() <= oldLocation.getAccuracy() || oldLocation.getAccuracy() <= 0;

        // distanceTo measures in metres, so the fix must be more than 1 m from the old one.
        if (isSignificantlyNewer && isMoreAccurate  && newLocation.distanceTo(oldLocation) > 1) {
            return true;
        }


        /*
        * Not significantly newer: accept the location unless it is
        * more than one minute older than the previous one.
        * */
        else if (isMoreAccurate && !isSignificantlyNewer) {
            return newLocation.getTime() - oldLocation.getTime() > -60000;

        }


        return false;
    }
}
