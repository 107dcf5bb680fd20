package com.miretor.wingdriver.utility;

/**
 * The current marketplace and country, read from AppPreferences.
 */
public final class ProductFlavorHolder {

    private ProductFlavorHolder() {
    }

    public static Long resolveMarketplaceId() {
        return AppPreferences.resolveMarketplaceId();
    }

    /**
     * The short name of the driver's country, e.g. "AE"; null when none was saved.
     */
    public static String getCountryCode() {
        return AppPreferences.getCountryShortName();
    }
}
