/*
 * Index constants and attribute arrays for two styleables. Each array lists identifiers from
 * R$attr, and the matching index constant gives a position in it.
 * LoadingImageView_imageAspectRatio is 1, and LoadingImageView[1] is 2130969062, the value of
 * R$attr.imageAspectRatio. SignInButton_scopeUris is 2, which selects 2130969451,
 * R$attr.scopeUris.
 */
package com.renlevia.rxbarcodereader;

public final class R$styleable {
    public static final int LoadingImageView_circleCrop = 0;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 2;
    public static final int SignInButton_buttonSize = 0;
    public static final int SignInButton_colorScheme = 1;
    public static final int SignInButton_scopeUris = 2;
    public static final int[] LoadingImageView = {2130968780, 2130969062, 2130969063};
    public static final int[] SignInButton = {2130968727, 2130968824, 2130969451};

    private R$styleable() {
    }
}
