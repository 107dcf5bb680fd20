/*
 * On any broadcast it receives, arms a repeating wake-up alarm that fires LocationPoller, which
 * then decides whether the location service should run. The alarm starts at once and runs on
 * elapsed-realtime time, so wall-clock changes do not shift it.
 */
package com.miretor.wingdriver.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.miretor.wingdriver.location.locpoll.LocationPoller;

public class MyLocationReceiver extends  BroadcastReceiver{

    /**
     * Repeat interval of the alarm, in milliseconds.
     */
    private static final int PERIOD = 1000;
    public static int requestCode = 4672;

    @Override
    public void onReceive(Context context, Intent intent) {
        timber.log.Timber.d("MyLocationReceiver started");
        AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent locPollerIntent =new Intent(context,LocationPoller.class);
        // The fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent each time,
        // so a new alarm replaces the earlier one instead of adding another.
        PendingIntent pendingCheck = PendingIntent.getBroadcast(context,requestCode, locPollerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), PERIOD, pendingCheck);
    }
}
