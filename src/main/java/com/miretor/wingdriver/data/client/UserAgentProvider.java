/*
 * Builds the device-details string once from the package name and version, the OS release, the
 * maker, the model and the network operator, then returns that same string on every later call.
 */
package com.miretor.wingdriver.data.client;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Describes the app and the device for the x-device-details header, e.g.
 * "com.shipox.driver/1.6.3 (Android 11; Google Pixel 4; Carrier)". Built once and cached.
 */
public class UserAgentProvider {
    private final ApplicationInfo appInfo;
    private final PackageInfo info;
    private final TelephonyManager telephonyManager;
    private String userAgent;

    public UserAgentProvider(ApplicationInfo appInfo, PackageInfo info, TelephonyManager telephonyManager) {
        this.appInfo = appInfo;
        this.info = info;
        this.telephonyManager = telephonyManager;
    }

    /**
     * Synchronized so that two threads making the first call at once cannot both build and assign
     * the string.
     */
    public synchronized String get() {
        if (userAgent == null) {
            // Without a TelephonyManager the carrier slot stays empty.
            String carrier = telephonyManager != null ? telephonyManager.getNetworkOperatorName() : "";
            // Locale.US keeps the formatted output the same whatever the device language is.
            userAgent = String.format(Locale.US, "%s/%s (Android %s; %s %s; %s)",
                    appInfo.packageName, info.versionName, Build.VERSION.RELEASE,
                    Build.MANUFACTURER, Build.MODEL, carrier);
        }
        return userAgent;
    }
}
