/*
 * Integer identifiers for eleven color resources. Their names refer to the text and tint of a
 * Google sign-in button, in dark and light schemes, with default, disabled, focused and pressed
 * states. The private constructor prevents instances, so the class serves only as a set of
 * constants.
 */
package com.renlevia.rxbarcodereader;

public final class R$color {
    public static final int common_google_signin_btn_text_dark = 2131099755;
    public static final int common_google_signin_btn_text_dark_default = 2131099756;
    public static final int common_google_signin_btn_text_dark_disabled = 2131099757;
    public static final int common_google_signin_btn_text_dark_focused = 2131099758;
    public static final int common_google_signin_btn_text_dark_pressed = 2131099759;
    public static final int common_google_signin_btn_text_light = 2131099760;
    public static final int common_google_signin_btn_text_light_default = 2131099761;
    public static final int common_google_signin_btn_text_light_disabled = 2131099762;
    public static final int common_google_signin_btn_text_light_focused = 2131099763;
    public static final int common_google_signin_btn_text_light_pressed = 2131099764;
    public static final int common_google_signin_btn_tint = 2131099765;

    private R$color() {
    }
}
