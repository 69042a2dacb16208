/*
 * Maps each drawable name to a distinct int constant, so other code can refer to a drawable by
 * reading a field rather than writing the number out. The class holds no state and runs nothing at
 * run time; it has only static final int fields and no methods. The fields are sorted
 * alphabetically by name, and the values rise strictly with that order, so no two names share a
 * number.
 */
package com.google.android.material;

/**
 * The class is final and has only static members, so it is never subclassed and needs no instance
 * to read from. Each field is a static final int set from a literal, which makes it a compile-time
 * constant: javac copies the number into every class that reads it. A changed value here therefore
 * reaches only the callers that are recompiled, and stale copies can remain elsewhere.
 */
public final class R$drawable {
    /**
     * From here down to abc_vector_test, each value is exactly one more than the one before. For
     * example, 2131165190 is followed by 2131165191, so the 86 abc_ entries fill 2131165190
     * through 2131165275 with no gaps. Adding or removing an entry inside this run would shift
     * every later value in it.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
    public static final int abc_action_bar_item_background_material = 2131165191;
    public static final int abc_btn_borderless_material = 2131165192;
    public static final int abc_btn_check_material = 2131165193;
    public static final int abc_btn_check_material_anim = 2131165194;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
    public static final int abc_btn_colored_material = 2131165197;
    public static final int abc_btn_default_mtrl_shape = 2131165198;
    public static final int abc_btn_radio_material = 2131165199;
    public static final int abc_btn_radio_material_anim = 2131165200;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
    public static final int abc_cab_background_internal_bg = 2131165205;
    public static final int abc_cab_background_top_material = 2131165206;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
    public static final int abc_control_background_material = 2131165208;
    public static final int abc_dialog_material_background = 2131165209;
    public static final int abc_edit_text_material = 2131165210;
    public static final int abc_ic_ab_back_material = 2131165211;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
    public static final int abc_ic_clear_material = 2131165213;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
    public static final int abc_ic_go_search_api_material = 2131165215;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
    public static final int abc_ic_menu_overflow_material = 2131165218;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
    public static final int abc_ic_search_api_material = 2131165222;
    public static final int abc_ic_star_black_16dp = 2131165223;
    public static final int abc_ic_star_black_36dp = 2131165224;
    public static final int abc_ic_star_black_48dp = 2131165225;
    public static final int abc_ic_star_half_black_16dp = 2131165226;
    public static final int abc_ic_star_half_black_36dp = 2131165227;
    public static final int abc_ic_star_half_black_48dp = 2131165228;
    public static final int abc_ic_voice_search_api_material = 2131165229;
    /**
     * Names that differ only in a dark or light suffix sort dark first, so each such pair gets
     * adjacent values. Here the dark entry is 2131165230 and the light one is 2131165231, and the
     * same holds for the list and selector pairs below.
     */
    public static final int abc_item_background_holo_dark = 2131165230;
    public static final int abc_item_background_holo_light = 2131165231;
    public static final int abc_list_divider_material = 2131165232;
    public static final int abc_list_divider_mtrl_alpha = 2131165233;
    public static final int abc_list_focused_holo = 2131165234;
    public static final int abc_list_longpressed_holo = 2131165235;
    public static final int abc_list_pressed_holo_dark = 2131165236;
    public static final int abc_list_pressed_holo_light = 2131165237;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165238;
    public static final int abc_list_selector_background_transition_holo_light = 2131165239;
    public static final int abc_list_selector_disabled_holo_dark = 2131165240;
    public static final int abc_list_selector_disabled_holo_light = 2131165241;
    public static final int abc_list_selector_holo_dark = 2131165242;
    public static final int abc_list_selector_holo_light = 2131165243;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165244;
    public static final int abc_popup_background_mtrl_mult = 2131165245;
    public static final int abc_ratingbar_indicator_material = 2131165246;
    public static final int abc_ratingbar_material = 2131165247;
    public static final int abc_ratingbar_small_material = 2131165248;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165249;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165252;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165253;
    public static final int abc_seekbar_thumb_material = 2131165254;
    public static final int abc_seekbar_tick_mark_material = 2131165255;
    public static final int abc_seekbar_track_material = 2131165256;
    public static final int abc_spinner_mtrl_am_alpha = 2131165257;
    public static final int abc_spinner_textfield_background_material = 2131165258;
    public static final int abc_switch_thumb_material = 2131165259;
    public static final int abc_switch_track_mtrl_alpha = 2131165260;
    public static final int abc_tab_indicator_material = 2131165261;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165262;
    public static final int abc_text_cursor_material = 2131165263;
    /**
     * The left, middle and right handles each come as a dark and light pair. Alphabetical order
     * interleaves them, giving six consecutive values from 2131165264 to 2131165269.
     */
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165264;
    public static final int abc_text_select_handle_left_mtrl_light = 2131165265;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165266;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165267;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165268;
    public static final int abc_text_select_handle_right_mtrl_light = 2131165269;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165270;
    public static final int abc_textfield_default_mtrl_alpha = 2131165271;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165272;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165273;
    public static final int abc_textfield_search_material = 2131165274;
    /**
     * This entry closes the contiguous abc_ run at 2131165275. The next field starts at
     * 2131165282, so no field in this class uses 2131165276 through 2131165281.
     */
    public static final int abc_vector_test = 2131165275;
    /**
     * These two entries are consecutive, at 2131165282 and 2131165283. The checkbox group that
     * follows jumps ahead to 2131165435.
     */
    public static final int avd_hide_password = 2131165282;
    public static final int avd_show_password = 2131165283;
    /**
     * The four checkbox entries take 2131165435 through 2131165438. The radio entries resume at
     * 2131165442, so no field here uses 2131165439 to 2131165441.
     */
    public static final int btn_checkbox_checked_mtrl = 2131165435;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165436;
    public static final int btn_checkbox_unchecked_mtrl = 2131165437;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165438;
    public static final int btn_radio_off_mtrl = 2131165442;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165443;
    public static final int btn_radio_on_mtrl = 2131165444;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165445;
    /**
     * The six design_ entries are consecutive, running from 2131165469 to 2131165474.
     */
    public static final int design_bottom_navigation_item_background = 2131165469;
    public static final int design_fab_background = 2131165470;
    public static final int design_ic_visibility = 2131165471;
    public static final int design_ic_visibility_off = 2131165472;
    public static final int design_password_eye = 2131165473;
    public static final int design_snackbar_background = 2131165474;
    /**
     * The ic_ entries are spread out rather than packed. They sit at 2131165582, 2131165617, and
     * then 2131165627 through 2131165630, so neighbouring fields here can differ by more than one.
     */
    public static final int ic_clock_black_24dp = 2131165582;
    public static final int ic_keyboard_black_24dp = 2131165617;
    public static final int ic_mtrl_checked_circle = 2131165627;
    public static final int ic_mtrl_chip_checked_black = 2131165628;
    public static final int ic_mtrl_chip_checked_circle = 2131165629;
    public static final int ic_mtrl_chip_close_circle = 2131165630;
    /**
     * After 2131165630 the values jump by 528 to 2131166158. The ten material_ entries then run
     * without gaps up to 2131166167.
     */
    public static final int material_cursor_drawable = 2131166158;
    public static final int material_ic_calendar_black_24dp = 2131166159;
    public static final int material_ic_clear_black_24dp = 2131166160;
    public static final int material_ic_edit_black_24dp = 2131166161;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131166162;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131166163;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131166164;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131166165;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131166166;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131166167;
    /**
     * The nine mtrl_ entries are consecutive, from 2131166211 through 2131166219.
     */
    public static final int mtrl_dialog_background = 2131166211;
    public static final int mtrl_dropdown_arrow = 2131166212;
    public static final int mtrl_ic_arrow_drop_down = 2131166213;
    public static final int mtrl_ic_arrow_drop_up = 2131166214;
    public static final int mtrl_ic_cancel = 2131166215;
    public static final int mtrl_ic_error = 2131166216;
    public static final int mtrl_popupmenu_background = 2131166217;
    public static final int mtrl_popupmenu_background_dark = 2131166218;
    public static final int mtrl_tabs_default_indicator = 2131166219;
    /**
     * This value skips 2131166220. The notification entries that follow start at 2131166224,
     * leaving 2131166222 and 2131166223 unused by any field here.
     */
    public static final int navigation_empty_icon = 2131166221;
    /**
     * The twelve notification and notify entries run without gaps from 2131166224 to 2131166235.
     * Because notification sorts before notify, the panel entry comes last.
     */
    public static final int notification_action_background = 2131166224;
    public static final int notification_bg = 2131166225;
    public static final int notification_bg_low = 2131166226;
    public static final int notification_bg_low_normal = 2131166227;
    public static final int notification_bg_low_pressed = 2131166228;
    public static final int notification_bg_normal = 2131166229;
    public static final int notification_bg_normal_pressed = 2131166230;
    public static final int notification_icon_background = 2131166231;
    public static final int notification_template_icon_bg = 2131166232;
    public static final int notification_template_icon_low_bg = 2131166233;
    public static final int notification_tile_bg = 2131166234;
    public static final int notify_panel_notification_icon_bg = 2131166235;
    /**
     * This value jumps from 2131166235 to 2131166323. The tooltip pair then starts at 2131166325,
     * so 2131166324 has no field in this class.
     */
    public static final int test_custom_background = 2131166323;
    /**
     * The dark and light tooltip frames close the class with adjacent values, 2131166325 and
     * 2131166326. These are the highest numbers here, in keeping with the rule that values rise
     * with alphabetical order.
     */
    public static final int tooltip_frame_dark = 2131166325;
    public static final int tooltip_frame_light = 2131166326;
}
