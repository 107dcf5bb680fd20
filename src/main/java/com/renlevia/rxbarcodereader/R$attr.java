/*
 * Integer identifiers for six attribute resources. R$styleable reuses these same values; for
 * example, circleCrop's value is the first entry of its LoadingImageView array.
 */
package com.renlevia.rxbarcodereader;

public final class R$attr {
    public static final int buttonSize = 2130968727;
    public static final int circleCrop = 2130968780;
    public static final int colorScheme = 2130968824;
    public static final int imageAspectRatio = 2130969062;
    public static final int imageAspectRatioAdjust = 2130969063;
    public static final int scopeUris = 2130969451;

    private R$attr() {
    }
}
