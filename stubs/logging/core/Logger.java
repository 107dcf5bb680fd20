// Stand-in for the logging library the app imports as logging.core.Logger (no registry serves it):
// not the real library; it writes each message and its throwable to the Android error log.
package logging.core;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    public static void logThrowable(Throwable throwable, String message) {
        Log.e(TAG, String.valueOf(message), throwable);
    }
}
