/*
 * Reads the running app's own version name and version code from the platform package manager,
 * through one lazily created instance. Both public getters go through one private lookup that
 * returns null on any failure. Each getter then falls back to a fixed default, -1 for the code and
 * an empty string for the name, so callers get a value instead of an exception.
 */
package com.ralrero.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AndroidHelper {
    private static final String m_className = "AndroidHelper";
    /**
     * Created on the first getInstance call. The object holds no per-call state, so one instance
     * serves every caller.
     */
    private static AndroidHelper m_inst = null;

    public static AndroidHelper getInstance() {
        if (m_inst == null) {
            m_inst = new AndroidHelper();
        }
        return m_inst;
    }

    private AndroidHelper() {
    }

    /**
     * Looks up this app's own package by the context's package name. Any exception, including a
     * name the manager cannot find, is logged and turns into a null return, which both getters
     * treat as failure.
     */
    private PackageInfo getPackageInfo2(Context context) {
        PackageInfo packageInfo = null;

        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();

            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);

        } catch (Exception e) {
            LogHelper.logError(this.getClass().getSimpleName(), "Name not found: " + e.toString());
        }

        return packageInfo;
    }

    //------------------------------------------------------------------------------------------------------------------
    // Public Methods
    //------------------------------------------------------------------------------------------------------------------

    public int getVersionCode(Context context) {
        // Stays -1 when the package lookup fails, so callers can tell a failed lookup from a real
        // code.
        int verCodeStr = -1;
        PackageInfo packageInfo = getPackageInfo2(context);
        if (packageInfo != null) {
            verCodeStr = packageInfo.versionCode;
        }
        return verCodeStr;
    }

    public String getVersionName(Context context) {
        String verNameStr = "";
        PackageInfo packageInfo = getPackageInfo2(context);
        if (packageInfo != null) {
            // versionName is copied as it stands, so a package that declares no version name gives
            // null here instead of the empty default.
            verNameStr = packageInfo.versionName;
        }
        return verNameStr;
    }
}
