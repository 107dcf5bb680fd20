package galnevex.net.spectratechlib_api.logging;

import android.util.Log;

/**
 * This class used to log information into the Android logcat.
 *
 */
public class AppLogger {
    // LOGGING - enables output to logcat
    private static boolean LOGGING = true;

    /**
     * This method uses for logging information messages
     *
     * @param tag        Log TAG
     * @param logMessage message need to print
     */
    public static void info(String tag, String logMessage) {
        // LOGGING is private and never reassigned in this class, so every call here always reaches
        // logcat.
        if (LOGGING)
            Log.i(tag, logMessage);
    }

    /**
     * This method uses for logging error messages
     *
     * @param tag        Log TAG
     * @param logMessage message need to print
     */
    public static void error(String tag, String logMessage) {
        // Same gate as info. Only the Log level differs between these methods.
        if (LOGGING)
            Log.e(tag, logMessage);
    }

    /**
     * This method uses for logging verbose messages
     *
     * @param tag        Log TAG
     * @param logMessage message need to print
     */
    public static void verbose(String tag, String logMessage) {
        if (LOGGING)
            Log.v(tag, logMessage);
    }

    /**
     * This method uses for logging warnings messages
     *
     * @param tag        Log TAG
     * @param logMessage message need to print
     */
    public static void warn(String tag, String logMessage) {
        if (LOGGING)
            Log.w(tag, logMessage);
    }
}
