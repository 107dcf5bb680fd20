/*
 * Receives the repeating alarm broadcast and decides whether LocationUpdatesService should run. On
 * each run it checks network, GPS, login with location permission, and on-duty state, in that
 * order. The service is started only when all of them pass and is stopped otherwise. Two cases
 * leave it as it is: a missing network ends the run early, and disabled GPS only shows a toast.
 */
package com.miretor.wingdriver.location.locpoll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.miretor.wingdriver.accounts.AccountUtils;
import com.miretor.wingdriver.location.v2.LocationUpdatesService;
import com.miretor.wingdriver.utility.AppUtils;

import timber.log.Timber;

public class LocationPoller extends  BroadcastReceiver {

    private void startService(final Context context, boolean availablity) {
        startLocationService(context, LocationUpdatesService.class,availablity);
    }

    /**
     * Does nothing when the service is already running, so repeated alarms never restart it. It
     * first tries a plain startService. If the platform refuses, as Android 8 and later do for
     * background apps by throwing IllegalStateException, it retries with startForegroundService.
     * That retry obliges the service to call startForeground shortly afterwards, which
     * LocationUpdatesService does in onStartCommand.
     */
    private void startLocationService(Context context, Class serviceClass, boolean availablity) {
        if (AppUtils.isServiceRunning(context, serviceClass)) {
            Timber.d("Location service already running!");
            return;
        }
        final Intent locationService = new Intent(context, serviceClass);
        try{
            // These extras tell the service to keep tracking and whether there are active orders;
            // onReceive always passes true.
            locationService.putExtra("request_stop",false);
            locationService.putExtra("has_active_orders",availablity);
            context.startService(locationService);
        }catch (IllegalStateException | ClassCastException | NullPointerException ex){
            Log.d("Location", ex.getLocalizedMessage() + "");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.d("Location", "startingForgroundService");
                androidx.core.content.ContextCompat.startForegroundService(context, locationService);
            }
            Log.d("Location", "App is in background. Not allowed to start service");
        }catch (IllegalArgumentException ex){
            Log.d("Location", "App is in background. Not allowed to start service");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.d("Location", "startingForgroundService");
                androidx.core.content.ContextCompat.startForegroundService(context, locationService);
            }
        }
    }

    private void stopLocationService(Context context, Class serviceClass) {
        context.stopService(new Intent(context, serviceClass));
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("LocationPoller running...");
        // With no network the service keeps its current state, running or stopped, until a later
        // alarm finds a connection.
        if(!AppUtils.isNetworkConnected()){
            Timber.d("No internet connection... ");
            return;
        }
        try {
            if (AppUtils.isGpsEnabled(context)) {
                // Logging out or losing the location permission stops tracking even while the
                // driver is on duty.
                if (!AccountUtils.isLoggedIn() || !AppUtils.hasLocationPermission(context)) {
                    stopLocationService(context, LocationUpdatesService.class);
                } else {
                    if(AppUtils.isOnDuty()) {
                        startService(context,true);
                    }else{
                        stopLocationService(context, LocationUpdatesService.class);
                    }
                }
            } else {
                // With GPS off the service is neither started nor stopped.
                Toast.makeText(context, "Enable GPS Location", Toast.LENGTH_SHORT).show();
            }
        }catch (ClassCastException ex){

        }
    }
}
