package com.miretor.wingdriver;

/**
 * Build constants. The application id is the manifest package, com.shipox.driver.
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.shipox.driver";
}
