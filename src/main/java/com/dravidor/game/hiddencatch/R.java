package com.dravidor.game.hiddencatch;

public final class R {
    public static final class anim {
        public static final int anim_caution=0x7f010000;
        public static final int anim_ink=0x7f010001;
        public static final int anim_intro1=0x7f010002;
        public static final int anim_intro2=0x7f010003;
        public static final int anim_intro3=0x7f010004;
        public static final int anim_intro4=0x7f010005;
        public static final int anim_loading=0x7f010006;
        public static final int boss=0x7f010007;
        public static final int bounce_down=0x7f010008;
        public static final int ddoing=0x7f010009;
        public static final int down_in=0x7f01000a;
        public static final int down_out=0x7f01000b;
        public static final int left_in=0x7f01000c;
        public static final int left_out=0x7f01000d;
        public static final int right_in=0x7f01000e;
        public static final int right_out=0x7f01000f;
        public static final int slide_down_in=0x7f010010;
        public static final int slide_right_out=0x7f010011;
        public static final int slide_up_out=0x7f010012;
        public static final int up_in=0x7f010013;
        public static final int up_out=0x7f010014;
        public static final int useitem_out=0x7f010015;
        public static final int zoomin=0x7f010016;
    }
    public static final class attr {
        public static final int adSize=0x7f020000;
        public static final int adSizes=0x7f020001;
        public static final int adUnitId=0x7f020002;
        public static final int buttonSize=0x7f020003;
        public static final int circleCrop=0x7f020004;
        public static final int colorScheme=0x7f020005;
        public static final int imageAspectRatio=0x7f020006;
        public static final int imageAspectRatioAdjust=0x7f020007;
        public static final int scopeUris=0x7f020008;
    }
    public static final class color {
        public static final int common_google_signin_btn_text_dark=0x7f030000;
        public static final int common_google_signin_btn_text_dark_default=0x7f030001;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f030002;
        public static final int common_google_signin_btn_text_dark_focused=0x7f030003;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f030004;
        public static final int common_google_signin_btn_text_light=0x7f030005;
        public static final int common_google_signin_btn_text_light_default=0x7f030006;
        public static final int common_google_signin_btn_text_light_disabled=0x7f030007;
        public static final int common_google_signin_btn_text_light_focused=0x7f030008;
        public static final int common_google_signin_btn_text_light_pressed=0x7f030009;
        public static final int common_google_signin_btn_tint=0x7f03000a;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int ani_loading_1=0x7f050000;
        public static final int ani_loading_2=0x7f050001;
        public static final int bg_home_center_frame=0x7f050002;
        public static final int bg_home_center_frame_close=0x7f050003;
        public static final int bg_home_center_frame_close_info=0x7f050004;
        public static final int bg_home_center_name_frame=0x7f050005;
        public static final int bg_home_left_top_star_counter=0x7f050006;
        public static final int bg_home_top_free_time=0x7f050007;
        public static final int bg_play_bottom_center_counter=0x7f050008;
        public static final int bg_play_bottom_main=0x7f050009;
        public static final int bg_play_time_line=0x7f05000a;
        public static final int bg_play_time_line_coler=0x7f05000b;
        public static final int bg_popup_all=0x7f05000c;
        public static final int bg_popup_bottom=0x7f05000d;
        public static final int bg_popup_center_picture_frame=0x7f05000e;
        public static final int bg_popup_center_picture_frame_bottom=0x7f05000f;
        public static final int bg_popup_center_picture_frame_top=0x7f050010;
        public static final int bg_popup_center_text_box=0x7f050011;
        public static final int bg_popup_top_title_frame=0x7f050012;
        public static final int bg_prologue_main=0x7f050013;
        public static final int bg_prologue_text=0x7f050014;
        public static final int bg_prologue_text_box_bottom=0x7f050015;
        public static final int bg_prologue_text_box_top=0x7f050016;
        public static final int bg_prologue_text_box_top_name=0x7f050017;
        public static final int bg_stage_center_stage=0x7f050018;
        public static final int bg_stage_main=0x7f050019;
        public static final int bg_start_main=0x7f05001a;
        public static final int border_caution=0x7f05001b;
        public static final int border_circle=0x7f05001c;
        public static final int border_frame=0x7f05001d;
        public static final int border_frame2=0x7f05001e;
        public static final int btn_common_gray=0x7f05001f;
        public static final int btn_common_gray_press=0x7f050020;
        public static final int btn_freeitem=0x7f050021;
        public static final int btn_freeitem_enable=0x7f050022;
        public static final int btn_freeitem_press=0x7f050023;
        public static final int btn_freeitem_selector=0x7f050024;
        public static final int btn_home_left_top_back=0x7f050025;
        public static final int btn_home_left_top_back_press=0x7f050026;
        public static final int btn_home_top_free=0x7f050027;
        public static final int btn_home_top_free_press=0x7f050028;
        public static final int btn_home_top_gacha=0x7f050029;
        public static final int btn_home_top_gacha_press=0x7f05002a;
        public static final int btn_home_top_ranking=0x7f05002b;
        public static final int btn_home_top_ranking_press=0x7f05002c;
        public static final int btn_home_top_result=0x7f05002d;
        public static final int btn_home_top_result_press=0x7f05002e;
        public static final int btn_home_top_set=0x7f05002f;
        public static final int btn_home_top_set_press=0x7f050030;
        public static final int btn_intro_start=0x7f050031;
        public static final int btn_item_1_selector=0x7f050032;
        public static final int btn_item_2_selector=0x7f050033;
        public static final int btn_item_3_selector=0x7f050034;
        public static final int btn_items_1_selector=0x7f050035;
        public static final int btn_items_2_selector=0x7f050036;
        public static final int btn_left_selector=0x7f050037;
        public static final int btn_main_challenge_selector=0x7f050038;
        public static final int btn_main_classic_selector=0x7f050039;
        public static final int btn_menu_center_challenge=0x7f05003a;
        public static final int btn_menu_center_challenge_press=0x7f05003b;
        public static final int btn_menu_center_classic=0x7f05003c;
        public static final int btn_menu_center_classic_press=0x7f05003d;
        public static final int btn_navi_selector=0x7f05003e;
        public static final int btn_onoff=0x7f05003f;
        public static final int btn_play_bottom_stop=0x7f050040;
        public static final int btn_play_bottom_stop_press=0x7f050041;
        public static final int btn_play_hint_selector=0x7f050042;
        public static final int btn_play_item_1=0x7f050043;
        public static final int btn_play_item_1_press=0x7f050044;
        public static final int btn_play_item_2=0x7f050045;
        public static final int btn_play_item_2_press=0x7f050046;
        public static final int btn_play_item_s_1=0x7f050047;
        public static final int btn_play_item_s_1_press=0x7f050048;
        public static final int btn_play_item_s_2=0x7f050049;
        public static final int btn_play_item_s_2_press=0x7f05004a;
        public static final int btn_play_item_search=0x7f05004b;
        public static final int btn_play_item_search_press=0x7f05004c;
        public static final int btn_play_pause=0x7f05004d;
        public static final int btn_play_popup_off=0x7f05004e;
        public static final int btn_play_popup_on=0x7f05004f;
        public static final int btn_popup_close_selector=0x7f050050;
        public static final int btn_popup_common=0x7f050051;
        public static final int btn_popup_common_press=0x7f050052;
        public static final int btn_popup_common_selector=0x7f050053;
        public static final int btn_popup_game_stage_arrow_1=0x7f050054;
        public static final int btn_popup_game_stage_arrow_1_press=0x7f050055;
        public static final int btn_popup_game_stage_arrow_2=0x7f050056;
        public static final int btn_popup_game_stage_arrow_2_press=0x7f050057;
        public static final int btn_popup_top_cancle=0x7f050058;
        public static final int btn_popup_top_cancle_press=0x7f050059;
        public static final int btn_prologue_top_skip=0x7f05005a;
        public static final int btn_prologue_top_skip_press=0x7f05005b;
        public static final int btn_reward_selector=0x7f05005c;
        public static final int btn_right_selector=0x7f05005d;
        public static final int btn_skip_selector=0x7f05005e;
        public static final int btn_top_archive=0x7f05005f;
        public static final int btn_top_back=0x7f050060;
        public static final int btn_top_ranking=0x7f050061;
        public static final int btn_top_setting=0x7f050062;
        public static final int clear_selector=0x7f050063;
        public static final int common_full_open_on_phone=0x7f050064;
        public static final int common_google_signin_btn_icon_dark=0x7f050065;
        public static final int common_google_signin_btn_icon_dark_focused=0x7f050066;
        public static final int common_google_signin_btn_icon_dark_normal=0x7f050067;
        public static final int common_google_signin_btn_icon_dark_normal_background=0x7f050068;
        public static final int common_google_signin_btn_icon_disabled=0x7f050069;
        public static final int common_google_signin_btn_icon_light=0x7f05006a;
        public static final int common_google_signin_btn_icon_light_focused=0x7f05006b;
        public static final int common_google_signin_btn_icon_light_normal=0x7f05006c;
        public static final int common_google_signin_btn_icon_light_normal_background=0x7f05006d;
        public static final int common_google_signin_btn_text_dark=0x7f05006e;
        public static final int common_google_signin_btn_text_dark_focused=0x7f05006f;
        public static final int common_google_signin_btn_text_dark_normal=0x7f050070;
        public static final int common_google_signin_btn_text_dark_normal_background=0x7f050071;
        public static final int common_google_signin_btn_text_disabled=0x7f050072;
        public static final int common_google_signin_btn_text_light=0x7f050073;
        public static final int common_google_signin_btn_text_light_focused=0x7f050074;
        public static final int common_google_signin_btn_text_light_normal=0x7f050075;
        public static final int common_google_signin_btn_text_light_normal_background=0x7f050076;
        public static final int googleg_disabled_color_18=0x7f050077;
        public static final int googleg_standard_color_18=0x7f050078;
        public static final int ic_launcher=0x7f050079;
        public static final int ic_plusone_medium_off_client=0x7f05007a;
        public static final int ic_plusone_small_off_client=0x7f05007b;
        public static final int ic_plusone_standard_off_client=0x7f05007c;
        public static final int ic_plusone_tall_off_client=0x7f05007d;
        public static final int icon_96=0x7f05007e;
        public static final int icon_home_ball=0x7f05007f;
        public static final int icon_home_ball_sellect=0x7f050080;
        public static final int icon_home_left_top_star_counter=0x7f050081;
        public static final int icon_play_item_1=0x7f050082;
        public static final int icon_play_item_2=0x7f050083;
        public static final int icon_play_item_3=0x7f050084;
        public static final int icon_play_item_search=0x7f050085;
        public static final int icon_play_time_line_star_normal=0x7f050086;
        public static final int icon_play_time_line_star_sellect=0x7f050087;
        public static final int icon_score_center_ad=0x7f050088;
        public static final int img_boss_finger=0x7f050089;
        public static final int img_boss_ink_pen=0x7f05008a;
        public static final int img_boss_ink_start=0x7f05008b;
        public static final int img_boss_ink_water_1=0x7f05008c;
        public static final int img_boss_ink_water_2=0x7f05008d;
        public static final int img_boss_ink_water_3=0x7f05008e;
        public static final int img_boss_ink_water_4=0x7f05008f;
        public static final int img_boss_ink_water_5=0x7f050090;
        public static final int img_boss_tamago_center=0x7f050091;
        public static final int img_boss_tamago_curtain=0x7f050092;
        public static final int img_boss_tamago_start=0x7f050093;
        public static final int img_boss_turn_start=0x7f050094;
        public static final int img_gacha_list=0x7f050095;
        public static final int img_gacha_machine=0x7f050096;
        public static final int img_game_stage_bottom=0x7f050097;
        public static final int img_game_stage_close=0x7f050098;
        public static final int img_game_stage_selector=0x7f050099;
        public static final int img_game_stage_text=0x7f05009a;
        public static final int img_game_stage_text_boss=0x7f05009b;
        public static final int img_game_stage_top=0x7f05009c;
        public static final int img_game_stage_top_clear=0x7f05009d;
        public static final int img_game_stage_top_select=0x7f05009e;
        public static final int img_game_stage_top_star_0=0x7f05009f;
        public static final int img_game_stage_top_star_1=0x7f0500a0;
        public static final int img_game_stage_top_star_2=0x7f0500a1;
        public static final int img_game_stage_top_star_3=0x7f0500a2;
        public static final int img_play_check_hint=0x7f0500a3;
        public static final int img_play_check_o=0x7f0500a4;
        public static final int img_play_check_x=0x7f0500a5;
        public static final int img_play_combo_1=0x7f0500a6;
        public static final int img_play_combo_10=0x7f0500a7;
        public static final int img_play_combo_11=0x7f0500a8;
        public static final int img_play_combo_12=0x7f0500a9;
        public static final int img_play_combo_13=0x7f0500aa;
        public static final int img_play_combo_14=0x7f0500ab;
        public static final int img_play_combo_2=0x7f0500ac;
        public static final int img_play_combo_3=0x7f0500ad;
        public static final int img_play_combo_4=0x7f0500ae;
        public static final int img_play_combo_5=0x7f0500af;
        public static final int img_play_combo_6=0x7f0500b0;
        public static final int img_play_combo_7=0x7f0500b1;
        public static final int img_play_combo_8=0x7f0500b2;
        public static final int img_play_combo_9=0x7f0500b3;
        public static final int img_play_end_text_gameover=0x7f0500b4;
        public static final int img_play_end_text_stage_clear=0x7f0500b5;
        public static final int img_play_end_text_timeover=0x7f0500b6;
        public static final int img_play_start_text_go=0x7f0500b7;
        public static final int img_play_start_text_ready=0x7f0500b8;
        public static final int img_play_start_text_time=0x7f0500b9;
        public static final int img_play_timestar=0x7f0500ba;
        public static final int img_popup2_score_center_text_best=0x7f0500bb;
        public static final int img_popup2_score_center_text_score=0x7f0500bc;
        public static final int img_popup2_score_top_star_0=0x7f0500bd;
        public static final int img_popup2_score_top_star_1=0x7f0500be;
        public static final int img_popup2_score_top_star_2=0x7f0500bf;
        public static final int img_popup2_score_top_star_3=0x7f0500c0;
        public static final int img_popup2_score_top_star_gameover=0x7f0500c1;
        public static final int img_popup_game_stage_top_text_boss=0x7f0500c2;
        public static final int img_popup_gray_line=0x7f0500c3;
        public static final int img_popup_height_line=0x7f0500c4;
        public static final int img_popup_text_1=0x7f0500c5;
        public static final int img_popup_text_2=0x7f0500c6;
        public static final int img_popup_text_3=0x7f0500c7;
        public static final int img_popup_text_start=0x7f0500c8;
        public static final int img_prologue_npc_explanation_1=0x7f0500c9;
        public static final int img_prolorue_npc_holmes=0x7f0500ca;
        public static final int img_prolorue_npc_holmes_back=0x7f0500cb;
        public static final int img_prolorue_npc_watson=0x7f0500cc;
        public static final int img_prolorue_npc_watson_back=0x7f0500cd;
        public static final int img_score_center_stage_1=0x7f0500ce;
        public static final int img_score_center_stage_2=0x7f0500cf;
        public static final int img_score_center_stage_3=0x7f0500d0;
        public static final int img_score_center_stage_4=0x7f0500d1;
        public static final int img_score_center_stage_5=0x7f0500d2;
        public static final int img_score_center_text_best=0x7f0500d3;
        public static final int img_score_top_title_clear=0x7f0500d4;
        public static final int img_score_top_title_game_over=0x7f0500d5;
        public static final int img_score_top_title_result=0x7f0500d6;
        public static final int img_start_curtain_left=0x7f0500d7;
        public static final int img_start_curtain_right=0x7f0500d8;
        public static final int img_start_curtain_top=0x7f0500d9;
        public static final int img_start_title=0x7f0500da;
        public static final int img_start_title_bottom=0x7f0500db;
        public static final int img_start_title_press=0x7f0500dc;
        public static final int progress_background=0x7f0500dd;
        public static final int translucent_background=0x7f0500de;
        public static final int transparent_background=0x7f0500df;
    }
    public static final class id {
        public static final int adjust_height=0x7f060000;
        public static final int adjust_width=0x7f060001;
        public static final int auto=0x7f060002;
        public static final int btn_gacha_go=0x7f060003;
        public static final int btn_pause_continue=0x7f060004;
        public static final int btn_pause_finish=0x7f060005;
        public static final int btn_pause_retry=0x7f060006;
        public static final int btn_play_debug1=0x7f060007;
        public static final int btn_popup_left=0x7f060008;
        public static final int btn_popup_right=0x7f060009;
        public static final int btn_result_continue=0x7f06000a;
        public static final int btn_result_next=0x7f06000b;
        public static final int btn_result_stageselect=0x7f06000c;
        public static final int btn_reward_ad1=0x7f06000d;
        public static final int btn_reward_ad2=0x7f06000e;
        public static final int btn_reward_ad3=0x7f06000f;
        public static final int btn_setting_load=0x7f060010;
        public static final int btn_setting_rate=0x7f060011;
        public static final int btn_setting_save=0x7f060012;
        public static final int btn_setting_share=0x7f060013;
        public static final int btn_stagepopup_start=0x7f060014;
        public static final int btn_title_archive=0x7f060015;
        public static final int btn_title_back=0x7f060016;
        public static final int btn_title_ranking=0x7f060017;
        public static final int btn_title_setting=0x7f060018;
        public static final int dark=0x7f060019;
        public static final int fl_ad=0x7f06001a;
        public static final int fl_intro=0x7f06001b;
        public static final int fl_main=0x7f06001c;
        public static final int fl_main_intro=0x7f06001d;
        public static final int fl_navi_require=0x7f06001e;
        public static final int fl_play_animation=0x7f06001f;
        public static final int fl_play_fake=0x7f060020;
        public static final int fl_play_fake_grandparent=0x7f060021;
        public static final int fl_play_fake_parent=0x7f060022;
        public static final int fl_play_origin=0x7f060023;
        public static final int fl_play_origin_grandparent=0x7f060024;
        public static final int fl_play_origin_parent=0x7f060025;
        public static final int fl_play_sys_animation=0x7f060026;
        public static final int icon_only=0x7f060027;
        public static final int imageView1=0x7f060028;
        public static final int imageView2=0x7f060029;
        public static final int iv_intro_center=0x7f06002a;
        public static final int iv_intro_left=0x7f06002b;
        public static final int iv_intro_right=0x7f06002c;
        public static final int iv_intro_top=0x7f06002d;
        public static final int iv_loading_anim=0x7f06002e;
        public static final int iv_navi_hide=0x7f06002f;
        public static final int iv_navi_require=0x7f060030;
        public static final int iv_naviimg=0x7f060031;
        public static final int iv_pause_bgm=0x7f060032;
        public static final int iv_pause_sound=0x7f060033;
        public static final int iv_play_fake=0x7f060034;
        public static final int iv_play_origin=0x7f060035;
        public static final int iv_play_pause=0x7f060036;
        public static final int iv_play_timestar1=0x7f060037;
        public static final int iv_play_timestar2=0x7f060038;
        public static final int iv_play_timestar3=0x7f060039;
        public static final int iv_prog_bg=0x7f06003a;
        public static final int iv_prog_center=0x7f06003b;
        public static final int iv_prog_left=0x7f06003c;
        public static final int iv_prog_right=0x7f06003d;
        public static final int iv_prologue_skip=0x7f06003e;
        public static final int iv_result_best=0x7f06003f;
        public static final int iv_result_nextstage=0x7f060040;
        public static final int iv_result_star=0x7f060041;
        public static final int iv_settingpopup_close=0x7f060042;
        public static final int iv_stage_boss=0x7f060043;
        public static final int iv_stage_stage1=0x7f060044;
        public static final int iv_stage_stage1_top=0x7f060045;
        public static final int iv_stage_stage2=0x7f060046;
        public static final int iv_stage_stage2_top=0x7f060047;
        public static final int iv_stage_stage3=0x7f060048;
        public static final int iv_stage_stage3_top=0x7f060049;
        public static final int iv_stage_stage4=0x7f06004a;
        public static final int iv_stage_stage4_top=0x7f06004b;
        public static final int iv_stage_stage5=0x7f06004c;
        public static final int iv_stage_stage5_top=0x7f06004d;
        public static final int iv_stagepopup_close=0x7f06004e;
        public static final int iv_stagepopup_contents=0x7f06004f;
        public static final int iv_stagepopup_left=0x7f060050;
        public static final int iv_stagepopup_right=0x7f060051;
        public static final int iv_toast_icon=0x7f060052;
        public static final int light=0x7f060053;
        public static final int ll_intro=0x7f060054;
        public static final int ll_play_debug=0x7f060055;
        public static final int ll_setting_googleonly=0x7f060056;
        public static final int lv_list=0x7f060057;
        public static final int none=0x7f060058;
        public static final int pb_downloading=0x7f060059;
        public static final int pb_playtime=0x7f06005a;
        public static final int scrollView1=0x7f06005b;
        public static final int standard=0x7f06005c;
        public static final int textView1=0x7f06005d;
        public static final int tv_downloading_msg=0x7f06005e;
        public static final int tv_downloading_progress=0x7f06005f;
        public static final int tv_gacha_have=0x7f060060;
        public static final int tv_intro_user=0x7f060061;
        public static final int tv_main_best=0x7f060062;
        public static final int tv_main_item1=0x7f060063;
        public static final int tv_main_item2=0x7f060064;
        public static final int tv_main_item3=0x7f060065;
        public static final int tv_main_itemtime=0x7f060066;
        public static final int tv_main_stage=0x7f060067;
        public static final int tv_navi_require=0x7f060068;
        public static final int tv_navitext=0x7f060069;
        public static final int tv_play_combo=0x7f06006a;
        public static final int tv_play_current=0x7f06006b;
        public static final int tv_play_stage=0x7f06006c;
        public static final int tv_popup_message=0x7f06006d;
        public static final int tv_popup_title=0x7f06006e;
        public static final int tv_prog_msg=0x7f06006f;
        public static final int tv_prog_name=0x7f060070;
        public static final int tv_result_info=0x7f060071;
        public static final int tv_result_nextstage=0x7f060072;
        public static final int tv_setting_version=0x7f060073;
        public static final int tv_stage_line1=0x7f060074;
        public static final int tv_stage_line2=0x7f060075;
        public static final int tv_stage_line3=0x7f060076;
        public static final int tv_stage_line4=0x7f060077;
        public static final int tv_stage_stage1=0x7f060078;
        public static final int tv_stage_stage2=0x7f060079;
        public static final int tv_stage_stage3=0x7f06007a;
        public static final int tv_stage_stage4=0x7f06007b;
        public static final int tv_stage_stage5=0x7f06007c;
        public static final int tv_stagepopup_name=0x7f06007d;
        public static final int tv_stagepopup_paint=0x7f06007e;
        public static final int tv_stagepopup_stage=0x7f06007f;
        public static final int tv_tamago=0x7f060080;
        public static final int tv_toast_text=0x7f060081;
        public static final int v_play_caution=0x7f060082;
        public static final int wide=0x7f060083;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f070000;
    }
    public static final class layout {
        public static final int layout_activity_filecheck=0x7f080000;
        public static final int layout_activity_home=0x7f080001;
        public static final int layout_activity_play=0x7f080002;
        public static final int layout_activity_prologue=0x7f080003;
        public static final int layout_activity_reward=0x7f080004;
        public static final int layout_activity_selectmode=0x7f080005;
        public static final int layout_activity_stages=0x7f080006;
        public static final int layout_fragment_home=0x7f080007;
        public static final int layout_popup_challenge_result=0x7f080008;
        public static final int layout_popup_datasync1=0x7f080009;
        public static final int layout_popup_download=0x7f08000a;
        public static final int layout_popup_downloading=0x7f08000b;
        public static final int layout_popup_finish=0x7f08000c;
        public static final int layout_popup_gacha=0x7f08000d;
        public static final int layout_popup_loading=0x7f08000e;
        public static final int layout_popup_message_1btn=0x7f08000f;
        public static final int layout_popup_playpause=0x7f080010;
        public static final int layout_popup_playresult=0x7f080011;
        public static final int layout_popup_saveload=0x7f080012;
        public static final int layout_popup_setting=0x7f080013;
        public static final int layout_popup_stageinfo=0x7f080014;
        public static final int layout_row_stage=0x7f080015;
        public static final int layout_row_tamago=0x7f080016;
        public static final int layout_toast_basic=0x7f080017;
    }
    public static final class menu {
        public static final int hiden_catch__play=0x7f090000;
    }
    public static final class raw {
        public static final int bgms_1=0x7f0a0000;
        public static final int bgms_2=0x7f0a0001;
        public static final int bgms_3=0x7f0a0002;
        public static final int sounds_1=0x7f0a0003;
        public static final int sounds_10=0x7f0a0004;
        public static final int sounds_11=0x7f0a0005;
        public static final int sounds_12=0x7f0a0006;
        public static final int sounds_13=0x7f0a0007;
        public static final int sounds_14=0x7f0a0008;
        public static final int sounds_15=0x7f0a0009;
        public static final int sounds_16=0x7f0a000a;
        public static final int sounds_2=0x7f0a000b;
        public static final int sounds_3=0x7f0a000c;
        public static final int sounds_4=0x7f0a000d;
        public static final int sounds_5=0x7f0a000e;
        public static final int sounds_6=0x7f0a000f;
        public static final int sounds_7=0x7f0a0010;
        public static final int sounds_8=0x7f0a0011;
        public static final int sounds_9=0x7f0a0012;
    }
    public static final class string {
        public static final int achievement_40=0x7f0b0000;
        public static final int achievement__10=0x7f0b0001;
        public static final int achievement__20=0x7f0b0002;
        public static final int achievement__30=0x7f0b0003;
        public static final int achievement__50=0x7f0b0004;
        public static final int achievements_not_available=0x7f0b0005;
        public static final int action_settings=0x7f0b0006;
        public static final int app_id=0x7f0b0007;
        public static final int app_misconfigured=0x7f0b0008;
        public static final int app_name=0x7f0b0009;
        public static final int common_google_play_services_enable_button=0x7f0b000a;
        public static final int common_google_play_services_enable_text=0x7f0b000b;
        public static final int common_google_play_services_enable_title=0x7f0b000c;
        public static final int common_google_play_services_install_button=0x7f0b000d;
        public static final int common_google_play_services_install_text=0x7f0b000e;
        public static final int common_google_play_services_install_title=0x7f0b000f;
        public static final int common_google_play_services_notification_ticker=0x7f0b0010;
        public static final int common_google_play_services_unknown_issue=0x7f0b0011;
        public static final int common_google_play_services_unsupported_text=0x7f0b0012;
        public static final int common_google_play_services_update_button=0x7f0b0013;
        public static final int common_google_play_services_update_text=0x7f0b0014;
        public static final int common_google_play_services_update_title=0x7f0b0015;
        public static final int common_google_play_services_updating_text=0x7f0b0016;
        public static final int common_google_play_services_wear_update_text=0x7f0b0017;
        public static final int common_open_on_phone=0x7f0b0018;
        public static final int common_signin_button_text=0x7f0b0019;
        public static final int common_signin_button_text_long=0x7f0b001a;
        public static final int gamehelper_app_misconfigured=0x7f0b001b;
        public static final int gamehelper_license_failed=0x7f0b001c;
        public static final int gamehelper_sign_in_failed=0x7f0b001d;
        public static final int gamehelper_unknown_error=0x7f0b001e;
        public static final int hello_world=0x7f0b001f;
        public static final int leaderboard_challenge=0x7f0b0020;
        public static final int leaderboards_not_available=0x7f0b0021;
        public static final int license_failed=0x7f0b0022;
        public static final int package_name=0x7f0b0023;
        public static final int s1=0x7f0b0024;
        public static final int s2=0x7f0b0025;
        public static final int s3=0x7f0b0026;
        public static final int s4=0x7f0b0027;
        public static final int s5=0x7f0b0028;
        public static final int s6=0x7f0b0029;
        public static final int sign_in_failed=0x7f0b002a;
        public static final int signin_other_error=0x7f0b002b;
        public static final int str_Artist=0x7f0b002c;
        public static final int str_adcontinue=0x7f0b002d;
        public static final int str_admessage_continue=0x7f0b002e;
        public static final int str_admessage_item=0x7f0b002f;
        public static final int str_backtostage=0x7f0b0030;
        public static final int str_best=0x7f0b0031;
        public static final int str_bgm=0x7f0b0032;
        public static final int str_cancel=0x7f0b0033;
        public static final int str_close=0x7f0b0034;
        public static final int str_completed=0x7f0b0035;
        public static final int str_connecting=0x7f0b0036;
        public static final int str_continue=0x7f0b0037;
        public static final int str_current_stage=0x7f0b0038;
        public static final int str_downloading=0x7f0b0039;
        public static final int str_exit_message=0x7f0b003a;
        public static final int str_file_corrupted=0x7f0b003b;
        public static final int str_finish=0x7f0b003c;
        public static final int str_gacha=0x7f0b003d;
        public static final int str_go=0x7f0b003e;
        public static final int str_home=0x7f0b003f;
        public static final int str_load=0x7f0b0040;
        public static final int str_load_complete=0x7f0b0041;
        public static final int str_load_date=0x7f0b0042;
        public static final int str_load_message_have=0x7f0b0043;
        public static final int str_load_message_none=0x7f0b0044;
        public static final int str_load_title=0x7f0b0045;
        public static final int str_local=0x7f0b0046;
        public static final int str_moto=0x7f0b0047;
        public static final int str_next=0x7f0b0048;
        public static final int str_nextstage=0x7f0b0049;
        public static final int str_notenoughtcoin=0x7f0b004a;
        public static final int str_ok=0x7f0b004b;
        public static final int str_retry=0x7f0b004c;
        public static final int str_review=0x7f0b004d;
        public static final int str_reward=0x7f0b004e;
        public static final int str_reward_infomsg=0x7f0b004f;
        public static final int str_save=0x7f0b0050;
        public static final int str_save_complete=0x7f0b0051;
        public static final int str_save_date=0x7f0b0052;
        public static final int str_save_fail=0x7f0b0053;
        public static final int str_save_message_have=0x7f0b0054;
        public static final int str_save_message_none=0x7f0b0055;
        public static final int str_save_title=0x7f0b0056;
        public static final int str_savetime=0x7f0b0057;
        public static final int str_score=0x7f0b0058;
        public static final int str_server=0x7f0b0059;
        public static final int str_setting=0x7f0b005a;
        public static final int str_share=0x7f0b005b;
        public static final int str_signin=0x7f0b005c;
        public static final int str_signout=0x7f0b005d;
        public static final int str_sound=0x7f0b005e;
        public static final int str_stage=0x7f0b005f;
        public static final int str_stage_infomation=0x7f0b0060;
        public static final int str_stageselect=0x7f0b0061;
        public static final int str_start=0x7f0b0062;
        public static final int str_sync_localorserver=0x7f0b0063;
        public static final int str_sync_localtoserver=0x7f0b0064;
        public static final int str_sync_servertolocal=0x7f0b0065;
        public static final int str_title=0x7f0b0066;
        public static final int str_waitplz=0x7f0b0067;
        public static final int unknown_error=0x7f0b0068;
    }
    public static final class style {
        public static final int Theme_IAPTheme=0x7f0c0000;
        public static final int Theme_Translucent=0x7f0c0001;
    }
    public static final class styleable {
        public static final int[] AdsAttrs = {
            0x7f020000, 0x7f020001, 0x7f020002
        };
        /**
          <p>This symbol is the offset where the {@link com.dravidor.game.hiddencatch.R.attr#adSize}
          attribute's value can be found in the {@link #AdsAttrs} array.

          @see #AdsAttrs_adSize
        */
        public static final int AdsAttrs_adSize = 0;
        /**
          <p>This symbol is the offset where the {@link com.dravidor.game.hiddencatch.R.attr#adSizes}
          attribute's value can be found in the {@link #AdsAttrs} array.

          @see #AdsAttrs_adSizes
        */
        public static final int AdsAttrs_adSizes = 1;
        /**
          <p>This symbol is the offset where the {@link com.dravidor.game.hiddencatch.R.attr#adUnitId}
          attribute's value can be found in the {@link #AdsAttrs} array.

          @see #AdsAttrs_adUnitId
        */
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = {
            0x7f020004, 0x7f020006, 0x7f020007
        };
        /**
          <p>This symbol is the offset where the {@link com.dravidor.game.hiddencatch.R.attr#circleCrop}
          attribute's value can be found in the {@link #LoadingImageView} array.

          @see #LoadingImageView_circleCrop
        */
        public static final int LoadingImageView_circleCrop = 0;
        /**
          <p>This symbol is the offset where the {@link com.dravidor.game.hiddencatch.R.attr#imageAspectRatio}
          attribute's value can be found in the {@link #LoadingImageView} array.

          @see #LoadingImageView_imageAspectRatio
        */
        public static final int LoadingImageView_imageAspectRatio = 1;
        /**
          <p>This symbol is the offset where the {@link com.dravidor.game.hiddencatch.R.attr#imageAspectRatioAdjust}
          attribute's value can be found in the {@link #LoadingImageView} array.

          @see #LoadingImageView_imageAspectRatioAdjust
        */
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = {
            0x7f020003, 0x7f020005, 0x7f020008
        };
        /**
          <p>This symbol is the offset where the {@link com.dravidor.game.hiddencatch.R.attr#buttonSize}
          attribute's value can be found in the {@link #SignInButton} array.

          @see #SignInButton_buttonSize
        */
        public static final int SignInButton_buttonSize = 0;
        /**
          <p>This symbol is the offset where the {@link com.dravidor.game.hiddencatch.R.attr#colorScheme}
          attribute's value can be found in the {@link #SignInButton} array.

          @see #SignInButton_colorScheme
        */
        public static final int SignInButton_colorScheme = 1;
        /**
          <p>This symbol is the offset where the {@link com.dravidor.game.hiddencatch.R.attr#scopeUris}
          attribute's value can be found in the {@link #SignInButton} array.

          @see #SignInButton_scopeUris
        */
        public static final int SignInButton_scopeUris = 2;
    }
}
