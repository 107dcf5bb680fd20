/*
 * Integer identifiers for nine view ids. Their names match attribute choices such as adjust_width,
 * dark, light, standard, wide, icon_only and none.
 */
package com.renlevia.rxbarcodereader;

public final class R$id {
    public static final int adjust_height = 2131361891;
    public static final int adjust_width = 2131361892;
    public static final int auto = 2131361907;
    public static final int dark = 2131362117;
    public static final int icon_only = 2131362333;
    public static final int light = 2131362490;
    public static final int none = 2131362650;
    public static final int standard = 2131362923;
    public static final int wide = 2131363328;

    private R$id() {
    }
}
