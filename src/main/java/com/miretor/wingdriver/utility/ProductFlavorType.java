package com.miretor.wingdriver.utility;

/**
 * Marketplace ids of the product flavours. INTERSOFT is the marketplace whose drivers pay on the mpossdk terminal,
 * the same one as ActivityCallbacks.MPOS; TERMINAL_MARKETPLACE_ID is the flavour built with a card terminal, which
 * this build is (ProductFlavorHolder).
 */
public final class ProductFlavorType {
    public static final Long INTERSOFT = ActivityCallbacks.MPOS;
    public static final Long TERMINAL_MARKETPLACE_ID = ActivityCallbacks.MPOS;

    private ProductFlavorType() {
    }
}
