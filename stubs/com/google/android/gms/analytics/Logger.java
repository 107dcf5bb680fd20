// Stand-in for Google Analytics (com.google.android.gms:play-services-analytics, not served by
// any registry): not the real library; log levels 0 verbose .. 3 error, as Android log output.
package com.google.android.gms.analytics;

import android.util.Log;

public class Logger {
    private int logLevel = 1;

    public void setLogLevel(int level) {
        this.logLevel = level;
    }

    void log(int level, String message) {
        if (level >= logLevel) {
            Log.println(level >= 3 ? Log.ERROR : level == 2 ? Log.WARN : Log.INFO, "GAv4", message);
        }
    }
}
