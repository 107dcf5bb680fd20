// Stand-in for the logging library the app imports as logging.util.Logger (no registry serves it):
// not the real library; it writes each message to the Android debug log.
package logging.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
