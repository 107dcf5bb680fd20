package com.miretor.wingdriver.utility;

/**
 * The product flavour this build is, and the driver's country. This build is the card-terminal flavour: every driver
 * is offered the terminal (PaymentAcceptDialog); the INTERSOFT marketplace's drivers pay on the mpossdk terminal, the
 * others on the POS terminal (AcceptPaymentCallback, PaymentChoiceListener).
 */
public final class ProductFlavorHolder {

    private ProductFlavorHolder() {
    }

    /**
     * The marketplace id of this build's flavour (not the driver's marketplace, which AppPreferences keeps).
     */
    public static Long resolveMarketplaceId() {
        return ProductFlavorType.TERMINAL_MARKETPLACE_ID;
    }

    /**
     * The short name of the driver's country, e.g. "AE"; null when none was saved.
     */
    public static String getCountryCode() {
        return AppPreferences.getCountryShortName();
    }
}
