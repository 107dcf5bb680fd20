package com.miretor.wingdriver.utility;

import android.content.Context;

/**
 * Permission checks, as AppUtils makes them.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean hasCameraPermission(Context context) {
        return AppUtils.hasCameraPermission(context);
    }

    public static boolean hasStoragePermission(Context context) {
        return AppUtils.hasStoragePermission(context);
    }
}
