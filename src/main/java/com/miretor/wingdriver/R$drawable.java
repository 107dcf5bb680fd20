/*
 * Maps each drawable name the app uses to a fixed int, so code can name a drawable in source and
 * pass the number to Android resource lookups such as Resources.getDrawable(int), which go by the
 * number and not the field name. The class has no behaviour, no shared state and no call order; it
 * holds only constants and other classes cannot create an instance of it. Its 784 values cover
 * every int from 2131230731 to 2131231514 exactly once. All but the last two fields run in
 * ascending value order, which for nearly all of them is also alphabetical name order, and those
 * two fill the one value below the run and the one value it skips.
 */
package com.miretor.wingdriver;

/**
 * Declared final and holding only static constants, so it serves only as a namespace. Every field
 * is a static final int set by a literal, which makes it a constant variable under the Java
 * language rules. The compiler copies the number into each class that reads it, so a caller built
 * against an older value keeps that value until it is rebuilt. Any field can also be used as a
 * case label in a switch over a drawable id.
 */
public final class R$drawable {

  /**
   * Private and empty so no other class can create an instance; an instance would carry no state,
   * since every member is static.
   */
  private R$drawable() {}

  /**
   * First value of the ascending run, 2131230732. Up to avd_show_password, each field is this
   * number plus its zero-based position in the list. For example, abc_btn_check_material sits at
   * position 3 and so holds 2131230735.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230732;

  /**
   * Position 1, so 2131230732 + 1 = 2131230733. Neighbours in this stretch always differ by
   * exactly one, so inserting a field here without moving every later value would make two names
   * share a number.
   */
  public static final int abc_action_bar_item_background_material = 2131230733;

  public static final int abc_btn_borderless_material = 2131230734;

  public static final int abc_btn_check_material = 2131230735;

  public static final int abc_btn_check_material_anim = 2131230736;

  /**
   * abc_btn_check_to_on_mtrl_000 and _015 take 2131230737 and 2131230738. Their suffixes are
   * compared as characters, '0' before '1', and that happens to match the numeric order.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230737;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230738;

  public static final int abc_btn_colored_material = 2131230739;

  public static final int abc_btn_default_mtrl_shape = 2131230740;

  public static final int abc_btn_radio_material = 2131230741;

  public static final int abc_btn_radio_material_anim = 2131230742;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230743;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230744;

  /**
   * The suffixes 00001 and 00012 first differ at their fourth character, '0' against '1', which
   * gives 2131230745 and then 2131230746.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230745;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230746;

  public static final int abc_cab_background_internal_bg = 2131230747;

  public static final int abc_cab_background_top_material = 2131230748;

  public static final int abc_cab_background_top_mtrl_alpha = 2131230749;

  public static final int abc_control_background_material = 2131230750;

  public static final int abc_dialog_material_background = 2131230751;

  public static final int abc_edit_text_material = 2131230752;

  /**
   * Position 21, so 2131230732 + 21 = 2131230753. Working out a value from its position like this
   * quickly shows whether a field in the run was dropped, doubled or moved.
   */
  public static final int abc_ic_ab_back_material = 2131230753;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230754;

  public static final int abc_ic_clear_material = 2131230755;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230756;

  public static final int abc_ic_go_search_api_material = 2131230757;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230758;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230759;

  public static final int abc_ic_menu_overflow_material = 2131230760;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230761;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230762;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131230763;

  public static final int abc_ic_search_api_material = 2131230764;

  public static final int abc_ic_star_black_16dp = 2131230765;

  public static final int abc_ic_star_black_36dp = 2131230766;

  public static final int abc_ic_star_black_48dp = 2131230767;

  public static final int abc_ic_star_half_black_16dp = 2131230768;

  public static final int abc_ic_star_half_black_36dp = 2131230769;

  public static final int abc_ic_star_half_black_48dp = 2131230770;

  public static final int abc_ic_voice_search_api_material = 2131230771;

  public static final int abc_item_background_holo_dark = 2131230772;

  public static final int abc_item_background_holo_light = 2131230773;

  /**
   * abc_list_divider_material sorts before abc_list_divider_mtrl_alpha because 'a' comes before
   * 't' after the shared prefix. The values follow that order: 2131230774 here and 2131230775
   * next.
   */
  public static final int abc_list_divider_material = 2131230774;

  public static final int abc_list_divider_mtrl_alpha = 2131230775;

  public static final int abc_list_focused_holo = 2131230776;

  public static final int abc_list_longpressed_holo = 2131230777;

  public static final int abc_list_pressed_holo_dark = 2131230778;

  public static final int abc_list_pressed_holo_light = 2131230779;

  /**
   * Dark comes before light in this stretch because 'd' sorts before 'l'. This pair is 2131230780
   * and 2131230781, and the disabled and plain selector pairs that follow take 2131230782 to
   * 2131230785 in the same order.
   */
  public static final int abc_list_selector_background_transition_holo_dark = 2131230780;

  public static final int abc_list_selector_background_transition_holo_light = 2131230781;

  public static final int abc_list_selector_disabled_holo_dark = 2131230782;

  public static final int abc_list_selector_disabled_holo_light = 2131230783;

  public static final int abc_list_selector_holo_dark = 2131230784;

  public static final int abc_list_selector_holo_light = 2131230785;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230786;

  public static final int abc_popup_background_mtrl_mult = 2131230787;

  public static final int abc_ratingbar_indicator_material = 2131230788;

  public static final int abc_ratingbar_material = 2131230789;

  public static final int abc_ratingbar_small_material = 2131230790;

  /**
   * The control_off_ name sorts before the control_to_ names because 'o' comes before 't'. That
   * gives 2131230791 here, then 2131230792 and 2131230793 for the _000 and _005 forms.
   */
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230791;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230792;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230793;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230794;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230795;

  public static final int abc_seekbar_thumb_material = 2131230796;

  public static final int abc_seekbar_tick_mark_material = 2131230797;

  public static final int abc_seekbar_track_material = 2131230798;

  public static final int abc_spinner_mtrl_am_alpha = 2131230799;

  public static final int abc_spinner_textfield_background_material = 2131230800;

  public static final int abc_switch_thumb_material = 2131230801;

  public static final int abc_switch_track_mtrl_alpha = 2131230802;

  public static final int abc_tab_indicator_material = 2131230803;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230804;

  public static final int abc_text_cursor_material = 2131230805;

  /**
   * Six text_select_handle fields take 2131230806 to 2131230811. They are grouped left, middle,
   * right by character order, with dark before light in each group.
   */
  public static final int abc_text_select_handle_left_mtrl_dark = 2131230806;

  public static final int abc_text_select_handle_left_mtrl_light = 2131230807;

  public static final int abc_text_select_handle_middle_mtrl_dark = 2131230808;

  public static final int abc_text_select_handle_middle_mtrl_light = 2131230809;

  public static final int abc_text_select_handle_right_mtrl_dark = 2131230810;

  public static final int abc_text_select_handle_right_mtrl_light = 2131230811;

  public static final int abc_textfield_activated_mtrl_alpha = 2131230812;

  public static final int abc_textfield_default_mtrl_alpha = 2131230813;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230814;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230815;

  public static final int abc_textfield_search_material = 2131230816;

  /**
   * Last name with the abc_ prefix. The abc_ names fill 2131230732 to 2131230817, 86 values,
   * because every one of them sorts before actionbar_bg and values rise with name order here.
   */
  public static final int abc_vector_test = 2131230817;

  /**
   * Position 86, so 2131230732 + 86 = 2131230818. The prefix act sorts after abc because 'c'
   * follows 'b', which puts this field straight after the abc_ group.
   */
  public static final int actionbar_bg = 2131230818;

  public static final int amazing_active_icon = 2131230819;

  public static final int amazing_norm_icon = 2131230820;

  public static final int amu_bubble_mask = 2131230821;

  public static final int amu_bubble_shadow = 2131230822;

  public static final int arrow_return_right_128px = 2131230823;

  public static final int avd_hide_password = 2131230824;

  /**
   * Last field before the run's only skip. The next listed field, back_background, is 2131230827,
   * two higher, and the missing 2131230826 is held by b at the end of the class.
   */
  public static final int avd_show_password = 2131230825;

  /**
   * Position 94, but the value is 2131230733 + 94 = 2131230827. From here to the last listed
   * field, each value is one more above 2131230732 than its position, because of the skipped
   * 2131230826.
   */
  public static final int back_background = 2131230827;

  public static final int bad_active_icon = 2131230828;

  public static final int bad_norm_icon = 2131230829;

  public static final int barcode_example_icon = 2131230830;

  /**
   * bbn_background is a prefix of the two bbn_background_tablet_ names, so it comes first. Those
   * two take 2131230832 and 2131230833, and bbn_ripple_selector follows at 2131230834.
   */
  public static final int bbn_background = 2131230831;

  public static final int bbn_background_tablet_left = 2131230832;

  public static final int bbn_background_tablet_right = 2131230833;

  public static final int bbn_ripple_selector = 2131230834;

  public static final int bbn_top_shadow = 2131230835;

  public static final int bg = 2131230836;

  public static final int bg_arc = 2131230837;

  public static final int bg_blue_corner_8dp = 2131230838;

  public static final int bg_bottom_corner = 2131230839;

  public static final int bg_corner_8dp = 2131230840;

  public static final int bg_corner_shape = 2131230841;

  public static final int bg_corner_stroke = 2131230842;

  public static final int bg_corner_stroke_selected = 2131230843;

  public static final int bg_dark_corner_8dp = 2131230844;

  public static final int bg_green_corner_8dp = 2131230845;

  public static final int bg_pin = 2131230846;

  public static final int bg_red_corner_8dp = 2131230847;

  public static final int bg_top_corner = 2131230848;

  public static final int bg_white_circle = 2131230849;

  public static final int bg_yellow_corner_8dp = 2131230850;

  /**
   * Check after the skip: position 118, so 2131230733 + 118 = 2131230851.
   */
  public static final int bike_icon = 2131230851;

  public static final int black_cursor = 2131230852;

  public static final int black_dim_login_roundcorner = 2131230853;

  public static final int black_dim_roundbutton = 2131230854;

  public static final int black_login_roundcorner = 2131230855;

  public static final int black_login_selector = 2131230856;

  public static final int blue_dim_login_roundcorner = 2131230857;

  public static final int blue_dim_roundbutton = 2131230858;

  public static final int blue_login_roundcorner = 2131230859;

  public static final int blue_login_selector = 2131230860;

  public static final int blue_rect = 2131230861;

  public static final int blue_roundbutton = 2131230862;

  public static final int blue_selector = 2131230863;

  /**
   * Digits inside a name sort as characters, not as numbers. bluetooth_168px comes before
   * bluetooth_connected_128px because '1' sorts before 'c', and 2131230864 and 2131230865 follow
   * that order.
   */
  public static final int bluetooth_168px = 2131230864;

  public static final int bluetooth_connected_128px = 2131230865;

  public static final int bluetooth_disabled_128px = 2131230866;

  public static final int bluetooth_enabled_128px = 2131230867;

  public static final int border = 2131230868;

  public static final int bottom_border = 2131230869;

  public static final int btn_back_menu = 2131230870;

  /**
   * btn_check_box comes before the four btn_checkbox_ names, 2131230872 to 2131230875, because the
   * underscore after btn_check sorts before the b of checkbox.
   */
  public static final int btn_check_box = 2131230871;

  public static final int btn_checkbox_checked_mtrl = 2131230872;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230873;

  public static final int btn_checkbox_unchecked_mtrl = 2131230874;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230875;

  public static final int btn_next_menu = 2131230876;

  /**
   * btn_radio is a prefix of the four btn_radio_ names after it. It therefore takes 2131230877 and
   * they take 2131230878 to 2131230881.
   */
  public static final int btn_radio = 2131230877;

  public static final int btn_radio_off_mtrl = 2131230878;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131230879;

  public static final int btn_radio_on_mtrl = 2131230880;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131230881;

  public static final int btn_setting = 2131230882;

  public static final int btn_share_off = 2131230883;

  public static final int btn_share_on = 2131230884;

  public static final int car_icon = 2131230885;

  public static final int check_icon = 2131230886;

  public static final int check_icon_off = 2131230887;

  public static final int circle_shape = 2131230888;

  public static final int circle_shape_imagepicker = 2131230889;

  public static final int circle_text = 2131230890;

  public static final int clickable_layout_background = 2131230891;

  public static final int clickable_view_back = 2131230892;

  public static final int cod_amount_icon = 2131230893;

  public static final int color_icon = 2131230894;

  public static final int comment_icon = 2131230895;

  public static final int common_full_open_on_phone = 2131230896;

  /**
   * The eighteen names that begin here share one prefix and take the unbroken values 2131230897 to
   * 2131230914. The icon variants come first, at 2131230897 to 2131230905, because 'icon' sorts
   * before 'text'.
   */
  public static final int common_google_signin_btn_icon_dark = 2131230897;

  public static final int common_google_signin_btn_icon_dark_focused = 2131230898;

  public static final int common_google_signin_btn_icon_dark_normal = 2131230899;

  public static final int common_google_signin_btn_icon_dark_normal_background = 2131230900;

  public static final int common_google_signin_btn_icon_disabled = 2131230901;

  public static final int common_google_signin_btn_icon_light = 2131230902;

  public static final int common_google_signin_btn_icon_light_focused = 2131230903;

  public static final int common_google_signin_btn_icon_light_normal = 2131230904;

  public static final int common_google_signin_btn_icon_light_normal_background = 2131230905;

  public static final int common_google_signin_btn_text_dark = 2131230906;

  public static final int common_google_signin_btn_text_dark_focused = 2131230907;

  public static final int common_google_signin_btn_text_dark_normal = 2131230908;

  public static final int common_google_signin_btn_text_dark_normal_background = 2131230909;

  public static final int common_google_signin_btn_text_disabled = 2131230910;

  public static final int common_google_signin_btn_text_light = 2131230911;

  public static final int common_google_signin_btn_text_light_focused = 2131230912;

  public static final int common_google_signin_btn_text_light_normal = 2131230913;

  /**
   * Last of those eighteen: 2131230897 + 17 = 2131230914.
   */
  public static final int common_google_signin_btn_text_light_normal_background = 2131230914;

  public static final int country_icon = 2131230915;

  public static final int cross_black_128px = 2131230916;

  public static final int customer_id_icon = 2131230917;

  public static final int date_icon = 2131230918;

  /**
   * date_placed and date_placed_icon are neighbours at 2131230919 and 2131230920, because the
   * first is a prefix of the second. date_icon comes before both at 2131230918 because 'i' sorts
   * before 'p'.
   */
  public static final int date_placed = 2131230919;

  public static final int date_placed_icon = 2131230920;

  public static final int deadline = 2131230921;

  public static final int default_active = 2131230922;

  public static final int delivery_icon = 2131230923;

  public static final int delivery_status_icon = 2131230924;

  /**
   * design_ sorts after delivery_status_icon because 's' comes after 'l' as the third letter. Its
   * value, 2131230925, is therefore one above delivery_status_icon's 2131230924.
   */
  public static final int design_bottom_navigation_item_background = 2131230925;

  public static final int design_fab_background = 2131230926;

  public static final int design_ic_visibility = 2131230927;

  public static final int design_ic_visibility_off = 2131230928;

  public static final int design_password_eye = 2131230929;

  public static final int design_snackbar_background = 2131230930;

  public static final int device_icon = 2131230931;

  public static final int document_type_icon = 2131230932;

  public static final int drop_down_icon = 2131230933;

  public static final int dropoff_status_icon = 2131230934;

  public static final int dropoff_time_icon = 2131230935;

  public static final int email_icon = 2131230936;

  public static final int fail_icon = 2131230937;

  public static final int fastscroller_bubble = 2131230938;

  /**
   * The five feedback_ fields hold 2131230939 to 2131230943 in the order of their suffix digits 1
   * to 5. So feedback_n is 2131230938 + n; feedback_3, for example, is 2131230941.
   */
  public static final int feedback_1 = 2131230939;

  public static final int feedback_2 = 2131230940;

  public static final int feedback_3 = 2131230941;

  public static final int feedback_4 = 2131230942;

  public static final int feedback_5 = 2131230943;

  public static final int fragile_icon = 2131230944;

  public static final int gender_icon = 2131230945;

  public static final int googleg_disabled_color_18 = 2131230946;

  public static final int googleg_standard_color_18 = 2131230947;

  public static final int green_dim_login_roundcorner = 2131230948;

  public static final int green_login_roundcorner = 2131230949;

  public static final int green_login_selector = 2131230950;

  /**
   * Start of the ic_ group: position 218, value 2131230733 + 218 = 2131230951. The group runs
   * without a gap to ic_zw at 2131231308, 358 values in all, and holds nearly half of every field
   * in the class.
   */
  public static final int ic_ac = 2131230951;

  public static final int ic_action_menu_icon = 2131230952;

  public static final int ic_ad = 2131230953;

  public static final int ic_add = 2131230954;

  public static final int ic_ae = 2131230955;

  public static final int ic_af = 2131230956;

  public static final int ic_ag = 2131230957;

  public static final int ic_ai = 2131230958;

  public static final int ic_al = 2131230959;

  public static final int ic_am = 2131230960;

  public static final int ic_an = 2131230961;

  public static final int ic_ao = 2131230962;

  public static final int ic_aq = 2131230963;

  public static final int ic_ar = 2131230964;

  /**
   * Longer names fall among the two-letter ones purely by character order. ic_ar is 2131230964 and
   * this field 2131230965, then come the _white_24dp and _up forms, and ic_as follows at
   * 2131230968.
   */
  public static final int ic_arrow_drop_down = 2131230965;

  public static final int ic_arrow_drop_down_white_24dp = 2131230966;

  public static final int ic_arrow_drop_up = 2131230967;

  public static final int ic_as = 2131230968;

  public static final int ic_at = 2131230969;

  public static final int ic_au = 2131230970;

  /**
   * ic_avatar_default lies between ic_au at 2131230970 and ic_aw at 2131230972, because 'v' falls
   * between 'u' and 'w'.
   */
  public static final int ic_avatar_default = 2131230971;

  public static final int ic_aw = 2131230972;

  public static final int ic_ax = 2131230973;

  public static final int ic_az = 2131230974;

  public static final int ic_ba = 2131230975;

  public static final int ic_back_icon = 2131230976;

  public static final int ic_back_white_icon = 2131230977;

  public static final int ic_barcode_scanner = 2131230978;

  public static final int ic_baseline_bluetooth = 2131230979;

  public static final int ic_baseline_cloud_download = 2131230980;

  public static final int ic_batch_update_icon = 2131230981;

  public static final int ic_bb = 2131230982;

  public static final int ic_bd = 2131230983;

  public static final int ic_be = 2131230984;

  public static final int ic_bf = 2131230985;

  public static final int ic_bg = 2131230986;

  public static final int ic_bh = 2131230987;

  public static final int ic_bi = 2131230988;

  public static final int ic_bj = 2131230989;

  public static final int ic_bl = 2131230990;

  /**
   * ic_bluetooth comes after ic_bl, which is its prefix, and before ic_bm. That gives 2131230990,
   * 2131230991 and 2131230992 in turn.
   */
  public static final int ic_bluetooth = 2131230991;

  public static final int ic_bm = 2131230992;

  public static final int ic_bn = 2131230993;

  public static final int ic_bo = 2131230994;

  public static final int ic_bottom_image = 2131230995;

  public static final int ic_bq = 2131230996;

  public static final int ic_br = 2131230997;

  public static final int ic_bs = 2131230998;

  public static final int ic_bt = 2131230999;

  public static final int ic_bv = 2131231000;

  public static final int ic_bw = 2131231001;

  public static final int ic_by = 2131231002;

  public static final int ic_bz = 2131231003;

  public static final int ic_ca = 2131231004;

  public static final int ic_calendar_icon = 2131231005;

  public static final int ic_cc = 2131231006;

  public static final int ic_cd = 2131231007;

  public static final int ic_cf = 2131231008;

  public static final int ic_cg = 2131231009;

  public static final int ic_ch = 2131231010;

  public static final int ic_check_in_icon = 2131231011;

  public static final int ic_check_white_24dp = 2131231012;

  /**
   * This field comes after ic_check_white_24dp because, after ic_check, the underscore (code 95)
   * sorts before e (code 101). The ascending values here follow that comparison.
   */
  public static final int ic_checked_green = 2131231013;

  public static final int ic_checked_orange = 2131231014;

  public static final int ic_checked_red = 2131231015;

  public static final int ic_ci = 2131231016;

  public static final int ic_ck = 2131231017;

  public static final int ic_cl = 2131231018;

  public static final int ic_clock_black_24dp = 2131231019;

  public static final int ic_close_icon = 2131231020;

  public static final int ic_cm = 2131231021;

  public static final int ic_cn = 2131231022;

  public static final int ic_co = 2131231023;

  public static final int ic_completed_orders_icon = 2131231024;

  public static final int ic_cr = 2131231025;

  public static final int ic_cu = 2131231026;

  public static final int ic_cv = 2131231027;

  public static final int ic_cw = 2131231028;

  public static final int ic_cx = 2131231029;

  public static final int ic_cy = 2131231030;

  public static final int ic_cz = 2131231031;

  public static final int ic_date_range_black = 2131231032;

  public static final int ic_de = 2131231033;

  public static final int ic_delete = 2131231034;

  public static final int ic_dj = 2131231035;

  public static final int ic_dk = 2131231036;

  public static final int ic_dm = 2131231037;

  public static final int ic_do = 2131231038;

  /**
   * ic_do_icon sits between ic_do and ic_done_fab_icon because the underscore after ic_do sorts
   * before the n of ic_done. The three take 2131231038, 2131231039 and 2131231040 in turn.
   */
  public static final int ic_do_icon = 2131231039;

  public static final int ic_done_fab_icon = 2131231040;

  public static final int ic_dont_icon = 2131231041;

  public static final int ic_dz = 2131231042;

  public static final int ic_ec = 2131231043;

  public static final int ic_ee = 2131231044;

  public static final int ic_eg = 2131231045;

  public static final int ic_eh = 2131231046;

  public static final int ic_empty_list = 2131231047;

  public static final int ic_er = 2131231048;

  public static final int ic_es = 2131231049;

  public static final int ic_et = 2131231050;

  public static final int ic_expand_arrow = 2131231051;

  /**
   * ic_fbs comes after ic_expand_arrow on its first letter and before ic_feedback_icon on its
   * second, 'b' before 'e'. It therefore takes 2131231052, between 2131231051 and 2131231053.
   */
  public static final int ic_fbs = 2131231052;

  public static final int ic_feedback_icon = 2131231053;

  public static final int ic_fi = 2131231054;

  public static final int ic_fj = 2131231055;

  public static final int ic_fk = 2131231056;

  public static final int ic_fm = 2131231057;

  public static final int ic_fo = 2131231058;

  public static final int ic_fr = 2131231059;

  public static final int ic_fx = 2131231060;

  public static final int ic_ga = 2131231061;

  public static final int ic_gb = 2131231062;

  public static final int ic_gd = 2131231063;

  public static final int ic_ge = 2131231064;

  public static final int ic_gf = 2131231065;

  public static final int ic_gg = 2131231066;

  public static final int ic_gh = 2131231067;

  public static final int ic_gi = 2131231068;

  public static final int ic_gl = 2131231069;

  public static final int ic_gm = 2131231070;

  public static final int ic_gn = 2131231071;

  public static final int ic_gp = 2131231072;

  public static final int ic_gq = 2131231073;

  public static final int ic_gr = 2131231074;

  /**
   * ic_green_phone_icon starts with ic_gr, so it sits between ic_gr and ic_gs at 2131231075.
   */
  public static final int ic_green_phone_icon = 2131231075;

  public static final int ic_gs = 2131231076;

  public static final int ic_gt = 2131231077;

  public static final int ic_gu = 2131231078;

  public static final int ic_gw = 2131231079;

  public static final int ic_gy = 2131231080;

  public static final int ic_hk = 2131231081;

  public static final int ic_hm = 2131231082;

  public static final int ic_hn = 2131231083;

  public static final int ic_hr = 2131231084;

  public static final int ic_ht = 2131231085;

  public static final int ic_hu = 2131231086;

  public static final int ic_icon_big_star = 2131231087;

  public static final int ic_icon_big_star_active = 2131231088;

  public static final int ic_icon_info = 2131231089;

  public static final int ic_icon_star = 2131231090;

  public static final int ic_id = 2131231091;

  public static final int ic_ie = 2131231092;

  public static final int ic_il = 2131231093;

  public static final int ic_im = 2131231094;

  public static final int ic_image_icon = 2131231095;

  public static final int ic_in = 2131231096;

  public static final int ic_info_icon = 2131231097;

  public static final int ic_io = 2131231098;

  public static final int ic_iq = 2131231099;

  public static final int ic_ir = 2131231100;

  public static final int ic_is = 2131231101;

  public static final int ic_it = 2131231102;

  public static final int ic_je = 2131231103;

  public static final int ic_jm = 2131231104;

  public static final int ic_jo = 2131231105;

  public static final int ic_jobs_icon = 2131231106;

  public static final int ic_jp = 2131231107;

  public static final int ic_ke = 2131231108;

  public static final int ic_keyboard_black_24dp = 2131231109;

  public static final int ic_kg = 2131231110;

  public static final int ic_kh = 2131231111;

  public static final int ic_ki = 2131231112;

  public static final int ic_km = 2131231113;

  public static final int ic_kn = 2131231114;

  public static final int ic_kp = 2131231115;

  public static final int ic_kr = 2131231116;

  public static final int ic_kw = 2131231117;

  public static final int ic_ky = 2131231118;

  public static final int ic_kz = 2131231119;

  public static final int ic_la = 2131231120;

  /**
   * Position 388, so 2131230733 + 388 = 2131231121. That is 389 above the first field because of
   * the single skip near the top.
   */
  public static final int ic_launcher = 2131231121;

  /**
   * ic_launcher_background and ic_launcher_foreground follow ic_launcher at 2131231122 and
   * 2131231123, b before f. ic_lb resumes the order at 2131231124.
   */
  public static final int ic_launcher_background = 2131231122;

  public static final int ic_launcher_foreground = 2131231123;

  public static final int ic_lb = 2131231124;

  public static final int ic_lc = 2131231125;

  public static final int ic_li = 2131231126;

  public static final int ic_license_icon = 2131231127;

  public static final int ic_line_weight_black = 2131231128;

  public static final int ic_lk = 2131231129;

  public static final int ic_location_icon = 2131231130;

  public static final int ic_lock_white_24dp = 2131231131;

  public static final int ic_logo_shipox = 2131231132;

  public static final int ic_logo_shipox_2 = 2131231133;

  public static final int ic_logout_icon = 2131231134;

  public static final int ic_lr = 2131231135;

  public static final int ic_ls = 2131231136;

  public static final int ic_lt = 2131231137;

  public static final int ic_lu = 2131231138;

  public static final int ic_lv = 2131231139;

  public static final int ic_ly = 2131231140;

  public static final int ic_ma = 2131231141;

  public static final int ic_mc = 2131231142;

  public static final int ic_md = 2131231143;

  public static final int ic_me = 2131231144;

  public static final int ic_menu_icon = 2131231145;

  public static final int ic_mf = 2131231146;

  public static final int ic_mg = 2131231147;

  public static final int ic_mh = 2131231148;

  public static final int ic_mk = 2131231149;

  public static final int ic_ml = 2131231150;

  public static final int ic_mm = 2131231151;

  public static final int ic_mn = 2131231152;

  public static final int ic_mo = 2131231153;

  public static final int ic_mp = 2131231154;

  public static final int ic_mpos_device_static_icon = 2131231155;

  public static final int ic_mq = 2131231156;

  public static final int ic_mr = 2131231157;

  public static final int ic_ms = 2131231158;

  public static final int ic_mt = 2131231159;

  /**
   * The four ic_mtrl_ names fill 2131231160 to 2131231163 between ic_mt and ic_mu, because mtr
   * sorts after mt and before mu.
   */
  public static final int ic_mtrl_checked_circle = 2131231160;

  public static final int ic_mtrl_chip_checked_black = 2131231161;

  public static final int ic_mtrl_chip_checked_circle = 2131231162;

  public static final int ic_mtrl_chip_close_circle = 2131231163;

  public static final int ic_mu = 2131231164;

  public static final int ic_multiple_box = 2131231165;

  public static final int ic_mv = 2131231166;

  public static final int ic_mw = 2131231167;

  public static final int ic_mx = 2131231168;

  public static final int ic_my = 2131231169;

  public static final int ic_mz = 2131231170;

  public static final int ic_na = 2131231171;

  public static final int ic_name_icon = 2131231172;

  public static final int ic_navigate_blue_icon = 2131231173;

  public static final int ic_navigate_icon = 2131231174;

  public static final int ic_nc = 2131231175;

  public static final int ic_ne = 2131231176;

  public static final int ic_new_orders_icon = 2131231177;

  public static final int ic_next_arrow = 2131231178;

  public static final int ic_nf = 2131231179;

  public static final int ic_ng = 2131231180;

  public static final int ic_ni = 2131231181;

  public static final int ic_nl = 2131231182;

  public static final int ic_no = 2131231183;

  public static final int ic_np = 2131231184;

  public static final int ic_nr = 2131231185;

  public static final int ic_nu = 2131231186;

  public static final int ic_nz = 2131231187;

  /**
   * ic_off_duty_icon and ic_on_duty_icon are not neighbours. ic_om at 2131231189 and
   * ic_on_break_icon at 2131231190 fall between them, because 'f' sorts before 'm' and 'm' before
   * 'n'.
   */
  public static final int ic_off_duty_icon = 2131231188;

  public static final int ic_om = 2131231189;

  public static final int ic_on_break_icon = 2131231190;

  public static final int ic_on_duty_icon = 2131231191;

  /**
   * ic_order_id, ic_order_id_icon and ic_orders_icon take 2131231192 to 2131231194, because the
   * underscore after order sorts before the s of orders.
   */
  public static final int ic_order_id = 2131231192;

  public static final int ic_order_id_icon = 2131231193;

  public static final int ic_orders_icon = 2131231194;

  public static final int ic_pa = 2131231195;

  public static final int ic_payment_done_icon = 2131231196;

  public static final int ic_pe = 2131231197;

  public static final int ic_pf = 2131231198;

  public static final int ic_pg = 2131231199;

  public static final int ic_ph = 2131231200;

  public static final int ic_phone_blue_icon = 2131231201;

  public static final int ic_phone_icon = 2131231202;

  public static final int ic_photo_camera_black_36dp = 2131231203;

  public static final int ic_pickup_icon = 2131231204;

  public static final int ic_pk = 2131231205;

  public static final int ic_pl = 2131231206;

  public static final int ic_place_white = 2131231207;

  public static final int ic_pm = 2131231208;

  public static final int ic_pn = 2131231209;

  public static final int ic_pos_terminal = 2131231210;

  public static final int ic_pr = 2131231211;

  public static final int ic_promise_date_icon = 2131231212;

  public static final int ic_ps = 2131231213;

  public static final int ic_pt = 2131231214;

  public static final int ic_push_icon = 2131231215;

  public static final int ic_pw = 2131231216;

  public static final int ic_py = 2131231217;

  public static final int ic_qa = 2131231218;

  public static final int ic_re = 2131231219;

  public static final int ic_receipt_icon = 2131231220;

  public static final int ic_reconciliation = 2131231221;

  public static final int ic_ro = 2131231222;

  public static final int ic_roster_menu_icon = 2131231223;

  public static final int ic_rs = 2131231224;

  public static final int ic_ru = 2131231225;

  public static final int ic_rw = 2131231226;

  public static final int ic_sa = 2131231227;

  public static final int ic_sb = 2131231228;

  public static final int ic_sc = 2131231229;

  /**
   * ic_scan_icon is a prefix of ic_scan_icon_new, and a prefix always sorts first, so the two take
   * 2131231230 and 2131231231.
   */
  public static final int ic_scan_icon = 2131231230;

  public static final int ic_scan_icon_new = 2131231231;

  public static final int ic_sd = 2131231232;

  public static final int ic_se = 2131231233;

  public static final int ic_search = 2131231234;

  /**
   * ic_ser comes after ic_search at 2131231234 because their third letters differ, 'a' before 'r'.
   * It comes before ic_settings at 2131231236 because 'r' sorts before 't'.
   */
  public static final int ic_ser = 2131231235;

  public static final int ic_settings = 2131231236;

  public static final int ic_sg = 2131231237;

  public static final int ic_sh = 2131231238;

  public static final int ic_share = 2131231239;

  public static final int ic_shipox_powered = 2131231240;

  public static final int ic_si = 2131231241;

  public static final int ic_sj = 2131231242;

  public static final int ic_sk = 2131231243;

  public static final int ic_sl = 2131231244;

  public static final int ic_sm = 2131231245;

  public static final int ic_sn = 2131231246;

  public static final int ic_so = 2131231247;

  public static final int ic_sr = 2131231248;

  public static final int ic_ss = 2131231249;

  public static final int ic_st = 2131231250;

  /**
   * ic_star_small comes before the two ic_stat_ names at 2131231252 and 2131231253 because 'r'
   * sorts before 't'. Those two then split on 'i' before 'n'.
   */
  public static final int ic_star_small = 2131231251;

  public static final int ic_stat_ic_push_icon = 2131231252;

  public static final int ic_stat_notification = 2131231253;

  public static final int ic_sv = 2131231254;

  public static final int ic_sx = 2131231255;

  public static final int ic_sy = 2131231256;

  public static final int ic_sync_icon = 2131231257;

  public static final int ic_sz = 2131231258;

  public static final int ic_tc = 2131231259;

  public static final int ic_td = 2131231260;

  public static final int ic_tf = 2131231261;

  public static final int ic_tg = 2131231262;

  public static final int ic_th = 2131231263;

  public static final int ic_tick = 2131231264;

  public static final int ic_tj = 2131231265;

  public static final int ic_tk = 2131231266;

  public static final int ic_tl = 2131231267;

  public static final int ic_tm = 2131231268;

  public static final int ic_tn = 2131231269;

  public static final int ic_to = 2131231270;

  /**
   * ic_torch and ic_torch_on, at 2131231271 and 2131231272, follow ic_to at 2131231270 because
   * ic_to is a prefix of both.
   */
  public static final int ic_torch = 2131231271;

  public static final int ic_torch_on = 2131231272;

  public static final int ic_tr = 2131231273;

  public static final int ic_transfer_fab_icon = 2131231274;

  public static final int ic_tt = 2131231275;

  public static final int ic_tutsi = 2131231276;

  public static final int ic_tutsi_safe = 2131231277;

  public static final int ic_tutsi_shipox = 2131231278;

  public static final int ic_tv = 2131231279;

  public static final int ic_tw = 2131231280;

  public static final int ic_tz = 2131231281;

  public static final int ic_ua = 2131231282;

  public static final int ic_ug = 2131231283;

  public static final int ic_um = 2131231284;

  public static final int ic_unchecked = 2131231285;

  public static final int ic_upload_icon = 2131231286;

  public static final int ic_upper_image = 2131231287;

  public static final int ic_us = 2131231288;

  public static final int ic_uy = 2131231289;

  public static final int ic_uz = 2131231290;

  public static final int ic_va = 2131231291;

  public static final int ic_vc = 2131231292;

  public static final int ic_ve = 2131231293;

  public static final int ic_vg = 2131231294;

  public static final int ic_vi = 2131231295;

  public static final int ic_vn = 2131231296;

  public static final int ic_vu = 2131231297;

  public static final int ic_warning = 2131231298;

  public static final int ic_wf = 2131231299;

  public static final int ic_ws = 2131231300;

  /**
   * ic_x_icon lands between ic_ws and ic_xk, at 2131231301, because after ic_x the underscore
   * sorts before k.
   */
  public static final int ic_x_icon = 2131231301;

  public static final int ic_xk = 2131231302;

  public static final int ic_ye = 2131231303;

  public static final int ic_yt = 2131231304;

  public static final int ic_yu = 2131231305;

  public static final int ic_za = 2131231306;

  public static final int ic_zm = 2131231307;

  /**
   * Last ic_ field: 2131230951 + 357 = 2131231308, which closes the 358-value group.
   */
  public static final int ic_zw = 2131231308;

  /**
   * icon_client sorts after every ic_ name because the underscore after ic is lower than the o of
   * icon. It therefore takes the next value, 2131231309, and not a place inside the ic_ group.
   */
  public static final int icon_client = 2131231309;

  public static final int icon_driver = 2131231310;

  public static final int icon_msg_512 = 2131231311;

  public static final int icon_receipt = 2131231312;

  public static final int icon_receipt2 = 2131231313;

  /**
   * id_back_icon and id_front_icon hold 2131231314 and 2131231315. They come after every icon_
   * name because 'd' sorts after 'c' as the second letter.
   */
  public static final int id_back_icon = 2131231314;

  public static final int id_front_icon = 2131231315;

  public static final int if_not_avaliable_icon = 2131231316;

  public static final int img_dropdownmenu_arrow = 2131231317;

  public static final int img_line = 2131231318;

  public static final int img_login_line = 2131231319;

  /**
   * Off forms come before on forms here because 'f' sorts before 'n'. img_select_off is
   * 2131231320, followed by img_select_on, and img_tick_off at 2131231322 is followed by
   * img_tick_on.
   */
  public static final int img_select_off = 2131231320;

  public static final int img_select_on = 2131231321;

  public static final int img_tick_off = 2131231322;

  public static final int img_tick_on = 2131231323;

  public static final int important_icon = 2131231324;

  public static final int insert_card = 2131231325;

  public static final int item_description_icon = 2131231326;

  public static final int item_name_icon = 2131231327;

  public static final int item_price_icon = 2131231328;

  public static final int job_toolbar_background = 2131231329;

  public static final int language_icon = 2131231330;

  public static final int laundry_icon = 2131231331;

  public static final int list_item_background = 2131231332;

  public static final int list_item_divider = 2131231333;

  public static final int listview_selector = 2131231334;

  public static final int location_icon = 2131231335;

  /**
   * login_focus is a prefix of login_focus_2xstroke, so it comes first and that name takes
   * 2131231337. Both come before the login_roundcorner_ pair because 'f' sorts before 'r'.
   */
  public static final int login_focus = 2131231336;

  public static final int login_focus_2xstroke = 2131231337;

  public static final int login_roundcorner_focus = 2131231338;

  public static final int login_roundcorner_nofocus = 2131231339;

  public static final int login_shadow_bg = 2131231340;

  public static final int map = 2131231341;

  public static final int match_type_icon = 2131231342;

  public static final int material_cursor_drawable = 2131231343;

  public static final int material_ic_calendar_black_24dp = 2131231344;

  public static final int material_ic_clear_black_24dp = 2131231345;

  public static final int material_ic_edit_black_24dp = 2131231346;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231347;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231348;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231349;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231350;

  public static final int material_ic_menu_arrow_down_black_24dp = 2131231351;

  public static final int material_ic_menu_arrow_up_black_24dp = 2131231352;

  /**
   * The md_ names run from 2131231353 to 2131231365. md_btn_selected_dark sits between
   * md_btn_selected and md_btn_selector because a name always follows its own prefix and 'e' sorts
   * before 'o'.
   */
  public static final int md_btn_selected = 2131231353;

  public static final int md_btn_selected_dark = 2131231354;

  public static final int md_btn_selector = 2131231355;

  public static final int md_btn_selector_dark = 2131231356;

  public static final int md_btn_selector_ripple = 2131231357;

  public static final int md_btn_selector_ripple_dark = 2131231358;

  public static final int md_btn_shape = 2131231359;

  public static final int md_item_selected = 2131231360;

  public static final int md_item_selected_dark = 2131231361;

  public static final int md_nav_back = 2131231362;

  public static final int md_selector = 2131231363;

  public static final int md_selector_dark = 2131231364;

  public static final int md_transparent = 2131231365;

  public static final int menu_image = 2131231366;

  public static final int met_ic_clear = 2131231367;

  public static final int mtrl_dialog_background = 2131231368;

  public static final int mtrl_dropdown_arrow = 2131231369;

  public static final int mtrl_ic_arrow_drop_down = 2131231370;

  public static final int mtrl_ic_arrow_drop_up = 2131231371;

  public static final int mtrl_ic_cancel = 2131231372;

  public static final int mtrl_ic_error = 2131231373;

  public static final int mtrl_popupmenu_background = 2131231374;

  public static final int mtrl_popupmenu_background_dark = 2131231375;

  public static final int mtrl_tabs_default_indicator = 2131231376;

  public static final int navigation_empty_icon = 2131231377;

  public static final int new_saver_icon = 2131231378;

  public static final int new_uae = 2131231379;

  public static final int new_urgent_icon = 2131231380;

  public static final int next_business_day = 2131231381;

  public static final int next_day_icon = 2131231382;

  /**
   * Twelve notification_ and notify_ fields take 2131231383 to 2131231394.
   * notify_panel_notification_icon_bg comes last because notify sorts after notification at the
   * sixth letter, 'y' after 'i'.
   */
  public static final int notification_action_background = 2131231383;

  public static final int notification_bg = 2131231384;

  public static final int notification_bg_low = 2131231385;

  public static final int notification_bg_low_normal = 2131231386;

  public static final int notification_bg_low_pressed = 2131231387;

  public static final int notification_bg_normal = 2131231388;

  public static final int notification_bg_normal_pressed = 2131231389;

  public static final int notification_icon_background = 2131231390;

  public static final int notification_template_icon_bg = 2131231391;

  public static final int notification_template_icon_low_bg = 2131231392;

  public static final int notification_tile_bg = 2131231393;

  public static final int notify_panel_notification_icon_bg = 2131231394;

  /**
   * In each _active_icon and _norm_icon pair, the active form comes first because 'a' sorts before
   * 'n'. Here ok_active_icon is 2131231395 and ok_norm_icon is 2131231396.
   */
  public static final int ok_active_icon = 2131231395;

  public static final int ok_norm_icon = 2131231396;

  public static final int order_bottom_border = 2131231397;

  public static final int parcel_photo_icon = 2131231398;

  public static final int passengers = 2131231399;

  public static final int password_icon = 2131231400;

  public static final int payment_type_icon = 2131231401;

  public static final int pick_status_icon = 2131231402;

  public static final int pickup_icon = 2131231403;

  public static final int pickup_pin_icon = 2131231404;

  public static final int pickup_time_icon = 2131231405;

  public static final int printer = 2131231406;

  public static final int printer_bluetooth_connected_128px = 2131231407;

  public static final int printer_bluetooth_disabled_128px = 2131231408;

  public static final int printer_bluetooth_enabled_128px = 2131231409;

  public static final int promo_icon = 2131231410;

  public static final int purchase_icon = 2131231411;

  public static final int qr_spectratechweb = 2131231412;

  /**
   * radio_active, radio_circle_active, radio_circle_norm and radio_norm take 2131231413 to
   * 2131231416. The two circle names sit between the others because 'c' falls between 'a' and 'n'.
   */
  public static final int radio_active = 2131231413;

  public static final int radio_circle_active = 2131231414;

  public static final int radio_circle_norm = 2131231415;

  public static final int radio_norm = 2131231416;

  public static final int ratingbar_big = 2131231417;

  public static final int recepient_name_icon = 2131231418;

  public static final int recepient_signature_icon = 2131231419;

  public static final int red_dim_login_roundcorner = 2131231420;

  public static final int red_login_roundcorner = 2131231421;

  public static final int red_login_selector = 2131231422;

  public static final int register_checkboxbg = 2131231423;

  public static final int register_gender_checkboxbg = 2131231424;

  public static final int right_border = 2131231425;

  public static final int round_image_shadow = 2131231426;

  public static final int same_day_icon = 2131231427;

  public static final int saver_icon = 2131231428;

  public static final int section_list_item_background = 2131231429;

  public static final int service_charge_icon = 2131231430;

  /**
   * settings_check is a prefix of settings_checked, so 2131231431 comes before 2131231432.
   */
  public static final int settings_check = 2131231431;

  public static final int settings_checked = 2131231432;

  public static final int shape_shadow = 2131231433;

  public static final int shape_shadow_bottom = 2131231434;

  public static final int shop_name_icon = 2131231435;

  /**
   * This field and the three after it show digits sorting before letters. The '5' in this name is
   * lower than the 'e' that follows sp in the next three names, so this one takes 2131231436 and
   * they take 2131231437 to 2131231439.
   */
  public static final int sp530photo_1_square_256 = 2131231436;

  public static final int spectra_logo_blackwhite = 2131231437;

  public static final int spectra_logo_blackwhite_lr = 2131231438;

  public static final int spectra_logo_blackwhite_lr_inverted = 2131231439;

  /**
   * Its value, 2131231440, continues the ascending run right after the three names above, even
   * though by name it would sort earlier, among the ra names. The run goes by value here, so
   * finding a field by name order alone can miss it.
   */
  public static final int ralrero_slogan_b = 2131231440;

  /**
   * Back in name order: position 708, so 2131230733 + 708 = 2131231441.
   */
  public static final int t1000_led_icon = 2131231441;

  public static final int take_photo_icon = 2131231442;

  public static final int terrible_active_icon = 2131231443;

  public static final int terrible_norm_icon = 2131231444;

  public static final int test_custom_background = 2131231445;

  public static final int tooltip_frame_dark = 2131231446;

  public static final int tooltip_frame_light = 2131231447;

  /**
   * The six transaction_receipt_bluestroke_ fields take 2131231448 to 2131231453. Each base name
   * is followed at once by its _double form, because a name comes before any longer name that
   * starts with it.
   */
  public static final int transaction_receipt_bluestroke_lowerroundcorner = 2131231448;

  public static final int transaction_receipt_bluestroke_lowerroundcorner_double = 2131231449;

  public static final int transaction_receipt_bluestroke_roundcorner = 2131231450;

  public static final int transaction_receipt_bluestroke_roundcorner_double = 2131231451;

  public static final int transaction_receipt_bluestroke_upperroundcorner = 2131231452;

  public static final int transaction_receipt_bluestroke_upperroundcorner_double = 2131231453;

  public static final int transfer_icon = 2131231454;

  public static final int transparent_e0_roundcorner = 2131231455;

  public static final int transparent_greyborder_roundcorner = 2131231456;

  public static final int transparent_greyborder_selector = 2131231457;

  public static final int transparent_rect = 2131231458;

  public static final int transparent_selector = 2131231459;

  public static final int transparent_withredoutline = 2131231460;

  public static final int update_location_icon = 2131231461;

  public static final int upload_image_icon = 2131231462;

  public static final int urgent = 2131231463;

  public static final int urgent_icon = 2131231464;

  public static final int usb_128px = 2131231465;

  public static final int user_icon = 2131231466;

  public static final int user_pin_icon = 2131231467;

  /**
   * The vector_ fields span 2131231468 to 2131231496, 29 values. vector_order_id and
   * vector_order_id2 take 2131231484 and 2131231485 because the shorter name sorts first.
   */
  public static final int vector_avatar_grey = 2131231468;

  public static final int vector_back_card = 2131231469;

  public static final int vector_date_icon = 2131231470;

  public static final int vector_delete = 2131231471;

  public static final int vector_dropoff_location = 2131231472;

  public static final int vector_dropoff_pin = 2131231473;

  public static final int vector_edit = 2131231474;

  public static final int vector_estimated_delivery = 2131231475;

  public static final int vector_estimated_delivery_date = 2131231476;

  public static final int vector_filter = 2131231477;

  public static final int vector_front_empty_card = 2131231478;

  public static final int vector_info_icon = 2131231479;

  public static final int vector_language = 2131231480;

  public static final int vector_lock_outline = 2131231481;

  public static final int vector_norm = 2131231482;

  public static final int vector_off_eye = 2131231483;

  public static final int vector_order_id = 2131231484;

  public static final int vector_order_id2 = 2131231485;

  public static final int vector_pickup_pin = 2131231486;

  public static final int vector_pikcup_location = 2131231487;

  public static final int vector_registration_icon = 2131231488;

  public static final int vector_routing = 2131231489;

  public static final int vector_service_type = 2131231490;

  public static final int vector_very_bad = 2131231491;

  public static final int vector_very_good = 2131231492;

  public static final int vector_visibility = 2131231493;

  public static final int vector_weight_icon = 2131231494;

  public static final int vector_wonderful = 2131231495;

  public static final int vector_worst = 2131231496;

  public static final int very_good_active_icon = 2131231497;

  public static final int very_good_norm_icon = 2131231498;

  /**
   * The seven vpi__ names, with a doubled underscore, hold 2131231499 to 2131231505. They follow
   * very_good_norm_icon because 'p' sorts after 'e' as the second letter.
   */
  public static final int vpi__tab_indicator = 2131231499;

  public static final int vpi__tab_selected_focused_holo = 2131231500;

  public static final int vpi__tab_selected_holo = 2131231501;

  public static final int vpi__tab_selected_pressed_holo = 2131231502;

  public static final int vpi__tab_unselected_focused_holo = 2131231503;

  public static final int vpi__tab_unselected_holo = 2131231504;

  public static final int vpi__tab_unselected_pressed_holo = 2131231505;

  /**
   * Position 773, so 2131230733 + 773 = 2131231506.
   */
  public static final int weight_icon = 2131231506;

  public static final int whatsapp = 2131231507;

  public static final int white = 2131231508;

  public static final int white_selector_no_corners = 2131231509;

  public static final int wifi_icon = 2131231510;

  /**
   * The yellow_ fields close the run at 2131231511 to 2131231514. yellow_dim_ comes before
   * yellow_login_ because 'd' sorts before 'l', the same order the black_, blue_, green_ and red_
   * groups follow.
   */
  public static final int yellow_dim_login_roundcorner = 2131231511;

  public static final int yellow_login_roundcorner = 2131231512;

  public static final int yellow_login_selector = 2131231513;

  /**
   * Highest value, 2131231514, at position 781, the last of 782 listed fields. Since 2131230733 +
   * 781 gives this value, no field between the skip and here is missing or doubled. An int can
   * hold values up to 2147483647, which is 16252133 above this one.
   */
  public static final int yellow_tick = 2131231514;

  /**
   * Its value, 2131230731, is one below the first listed field. Together with b it completes the
   * run from 2131230731 to 2131231514, 784 numbers for 784 fields, so a new field needs a number
   * outside that range to stay distinct.
   */
  public static final int a = 2131230731;
  /**
   * 2131230826 is exactly the number missing between avd_show_password at 2131230825 and
   * back_background at 2131230827, so no two fields in the class share a value.
   */
  public static final int b = 2131230826;
}
