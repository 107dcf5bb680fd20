/*
 * Keeps a lazily created singleton that sets up the SDK's host settings, preferences, logging and
 * database once per process, guarded by a static flag checked under the class lock. As an
 * uncaught-exception handler, it builds a text report of a crash and its direct cause and writes
 * it to the trace log. Calls to initialize after the first successful one return at once.
 */
package galnevex.net.spectratechlib_api;

import android.content.Context;

import galnevex.net.spectratechlib_api.logging.LogManager;
import galnevex.net.spectratechlib_api.logging.PreferenceStore;
import galnevex.net.spectratechlib_api.logging.SdkUtils;
import galnevex.net.spectratechlib_api.p.DatabaseManager;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static String TAG = "GalnevexSDK";
    /**
     * Set only at the end of initialize, after every init step has returned. If one of those steps
     * throws, the flag stays false and a later call runs the setup again.
     */
    private static boolean isInitalized = false;
    private Context context;
    private static CrashHandler galnevexSDK;
    private String report;
    private CrashHandler() {
    }
    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public static synchronized CrashHandler getInstance() {
        if(galnevexSDK == null) {
            galnevexSDK = new CrashHandler();
        }
        return galnevexSDK;
    }

    public static boolean isInitialized() {
        return isInitalized;
    }

    /**
     * GalnevexSDK.initialize: sets up the host settings, preferences, trace log and database, and
     * only then marks the SDK initialized. Later calls do nothing.
     */
    public static synchronized void initialize(Context context) {
        if (isInitalized) return;
        CrashHandler handler = getInstance();
        // The application context is stored rather than the caller's, so the long-lived singleton
        // doesn't keep an activity alive.
        handler.context = context.getApplicationContext();
        ServiceHosts.init(handler.context);
        PreferenceStore.init(handler.context);
        LogManager.init(handler.context);
        DatabaseManager.getInstance(handler.context);
        isInitalized = true;
    }

    @Override
    public void uncaughtException(Thread th, Throwable ex) {

        LogManager.traceSection("[Path: /GalnevexSDK/uncaughtException(), Line: #" + SdkUtils.getLineNumber() + "]", "******************* APP CRASHED *****************");
        StackTraceElement[] arr = ex.getStackTrace();
        // Rebuilt from scratch on each crash. It holds the exception line, a dashed Stack trace
        // header, each frame indented four spaces, an optional Cause block and a closing rule.
        report = "";
        report = ex.toString() + "\n";
        report += "----------------------- Stack trace ------------------------\n";
        for (int i = 0; i < arr.length; i++)
        {
            report += "    " + arr[i].toString() + "\n";
        }
        report += "\n";

        // Append the cause and its stack trace, if any
        Throwable cause = ex.getCause();
        // Only the direct cause is added; deeper causes in the chain are not walked.
        if (cause != null) {
            report += "-------------------------- Cause ---------------------------\n\n";
            report += cause.toString() + "\n\n";
            arr = cause.getStackTrace();
            for (int i = 0; i < arr.length; i++)
            {
                report += "    " + arr[i].toString() + "\n";

            }
        }
        report += "--------------------------------------------------------------\n\n";

        LogManager.trace("[Path: /GalnevexSDK/uncaughtException(), Line: #" + SdkUtils.getLineNumber() + "]", report);
    }
}
