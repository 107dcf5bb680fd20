/*
 * Integer identifiers for seventeen string resources. Their names refer to Google Play services
 * prompts for enabling, installing and updating, an updating notice, a notification ticker, and
 * texts for unknown issues and unsupported devices. The rest cover a wearable update text, an
 * open-on-phone text, and short and long sign-in button labels.
 */
package com.renlevia.rxbarcodereader;

public final class R$string {
    public static final int common_google_play_services_enable_button = 2131886277;
    public static final int common_google_play_services_enable_text = 2131886278;
    public static final int common_google_play_services_enable_title = 2131886279;
    public static final int common_google_play_services_install_button = 2131886280;
    public static final int common_google_play_services_install_text = 2131886281;
    public static final int common_google_play_services_install_title = 2131886282;
    public static final int common_google_play_services_notification_ticker = 2131886284;
    public static final int common_google_play_services_unknown_issue = 2131886285;
    public static final int common_google_play_services_unsupported_text = 2131886286;
    public static final int common_google_play_services_update_button = 2131886287;
    public static final int common_google_play_services_update_text = 2131886288;
    public static final int common_google_play_services_update_title = 2131886289;
    public static final int common_google_play_services_updating_text = 2131886290;
    public static final int common_google_play_services_wear_update_text = 2131886291;
    public static final int common_open_on_phone = 2131886292;
    public static final int common_signin_button_text = 2131886293;
    public static final int common_signin_button_text_long = 2131886294;

    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private R$string() {
    }
}
