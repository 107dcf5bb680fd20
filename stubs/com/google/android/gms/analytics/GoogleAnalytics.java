// Stand-in for Google Analytics (com.google.android.gms:play-services-analytics, not served by
// any registry): not the real library; it sends nothing and only writes hits to the Android log.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Logger logger = new Logger();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * Nothing is ever sent, so dry-run mode changes nothing here.
     */
    public void setDryRun(boolean dryRun) {
    }

    public Logger getLogger() {
        return logger;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId, logger);
    }

    /**
     * The configuration resource is not read; the tracker is named after the resource id.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker("res:" + configResId, logger);
    }
}
