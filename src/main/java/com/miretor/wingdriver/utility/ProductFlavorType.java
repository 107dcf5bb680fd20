package com.miretor.wingdriver.utility;

/**
 * Marketplace ids of the product flavours. INTERSOFT and TERMINAL_MARKETPLACE_ID both name the
 * marketplace that pays through the card terminal, the same one as ActivityCallbacks.MPOS.
 */
public final class ProductFlavorType {
    public static final Long INTERSOFT = ActivityCallbacks.MPOS;
    public static final Long TERMINAL_MARKETPLACE_ID = ActivityCallbacks.MPOS;

    private ProductFlavorType() {
    }
}
