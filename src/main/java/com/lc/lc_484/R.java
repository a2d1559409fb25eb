package com.lc.lc_484;

public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static int com_google_android_gms_fonts_certs = 0x7f030001;

    public static int com_google_android_gms_fonts_certs_dev = 0x7f030002;

    public static int com_google_android_gms_fonts_certs_prod = 0x7f030003;

    public static int country_codes = 0x7f030004;

    public static int country_names = 0x7f030005;
  }

  public static final class color {
    private color() {}

    public static int black = 0x7f06002b;

    public static int blue = 0x7f06002c;

    public static int border_line = 0x7f06002d;

    public static int btn_checked = 0x7f060034;

    public static int divider = 0x7f060074;

    public static int gray = 0x7f060081;

    public static int gray_96A0AA = 0x7f060082;

    public static int green = 0x7f060083;

    public static int origin = 0x7f0603c4;

    public static int purple_200 = 0x7f0603ce;

    public static int purple_500 = 0x7f0603cf;

    public static int purple_700 = 0x7f0603d0;

    public static int red = 0x7f0603d1;

    public static int teal_200 = 0x7f0603ee;

    public static int teal_700 = 0x7f0603ef;

    public static int title = 0x7f0603f0;

    public static int white = 0x7f0603f7;
  }

  public static final class drawable {
    private drawable() {}

    public static int answer_book_result_1 = 0x7f08007a;

    public static int answer_book_result_2 = 0x7f08007b;

    public static int answer_book_result_3 = 0x7f08007c;

    public static int answer_book_result_4 = 0x7f08007d;

    public static int answer_book_result_bg = 0x7f08007e;

    public static int answer_book_step_bg = 0x7f08007f;

    public static int answer_book_welcome_bg = 0x7f080080;

    public static int bg_creator_center = 0x7f080091;

    public static int bg_mine_assets = 0x7f080092;

    public static int bg_mine_creator = 0x7f080093;

    public static int bg_recommend_invite_card = 0x7f080094;

    public static int bg_recommend_reward = 0x7f080095;

    public static int bg_reservation = 0x7f080096;

    public static int bg_reservation_btn = 0x7f080097;

    public static int bg_reservation_btn_done = 0x7f080098;

    public static int bg_sign_in_dialog = 0x7f080099;

    public static int bg_wallet_details_header = 0x7f08009a;

    public static int bg_wallet_details_list = 0x7f08009b;

    public static int bg_wallet_info_card = 0x7f08009c;

    public static int bg_wallet_recharge_card = 0x7f08009d;

    public static int creator_center_banner = 0x7f0800b9;

    public static int ic_ai_generated = 0x7f080112;

    public static int ic_alipay = 0x7f080113;

    public static int ic_custom_back = 0x7f080200;

    public static int ic_drama_collect = 0x7f08011e;

    public static int ic_drama_comment = 0x7f08011f;

    public static int ic_drama_like = 0x7f080120;

    public static int ic_drama_pause = 0x7f080121;

    public static int ic_drama_share = 0x7f080122;

    public static int ic_guide_back_triangle = 0x7f080201;

    public static int ic_home_search = 0x7f080126;

    public static int ic_hot_recommend_fire = 0x7f080127;

    public static int ic_invite_copy = 0x7f080128;

    public static int ic_invite_save = 0x7f080129;

    public static int ic_launcher_background = 0x7f08012b;

    public static int ic_launcher_foreground = 0x7f08012c;

    public static int ic_mine_asset_balance = 0x7f080130;

    public static int ic_mine_asset_flower = 0x7f080131;

    public static int ic_mine_asset_recharge_arrow = 0x7f080132;

    public static int ic_mine_func_arrow = 0x7f080133;

    public static int ic_mine_func_bookshelf = 0x7f080134;

    public static int ic_mine_func_call = 0x7f080135;

    public static int ic_mine_func_download = 0x7f080136;

    public static int ic_mine_func_draft = 0x7f080137;

    public static int ic_mine_func_feedback = 0x7f080138;

    public static int ic_mine_func_invite = 0x7f080139;

    public static int ic_mine_func_novel = 0x7f08013a;

    public static int ic_mine_func_real_name = 0x7f08013b;

    public static int ic_mine_func_recommend = 0x7f08013c;

    public static int ic_mine_func_welfare = 0x7f08013d;

    public static int ic_phase_minus = 0x7f080146;

    public static int ic_phase_plus = 0x7f080147;

    public static int ic_radio_selected = 0x7f080148;

    public static int ic_radio_unselected = 0x7f080149;

    public static int ic_reader_top_equal = 0x7f080156;

    public static int ic_square_add = 0x7f08015a;

    public static int ic_square_comment = 0x7f08015b;

    public static int ic_square_follow_plus = 0x7f08015c;

    public static int ic_square_like = 0x7f08015d;

    public static int ic_square_like_fill = 0x7f08015e;

    public static int ic_watch_video_task = 0x7f08015f;

    public static int ic_wechat = 0x7f080160;

    public static int ic_welfare_coin = 0x7f080161;

    public static int ic_welfare_task_comment = 0x7f080162;

    public static int ic_welfare_task_reservation = 0x7f080163;

    public static int ic_welfare_task_share = 0x7f080164;

    public static int icon_nav_back_white = 0x7f080202;

    public static int icon_search_nav = 0x7f080203;

    public static int img_creator_center = 0x7f080166;

    public static int img_creator_center_subtitle = 0x7f080167;

    public static int img_creator_center_title = 0x7f080168;

    public static int img_invite_tip_mascot = 0x7f080169;

    public static int img_mine_creator = 0x7f08016a;

    public static int img_network_loading = 0x7f08016b;

    public static int img_teenage = 0x7f08016c;

    public static int img_wallet_card_decor = 0x7f08016d;

    public static int img_welfare_center_character = 0x7f08016e;

    public static int img_welfare_sign_character = 0x7f08016f;

    public static int splash_screen = 0x7f0801c0;

    public static int tab_drama_focus = 0x7f0801f8;

    public static int tab_drama_normal = 0x7f0801f9;

    public static int tab_home_focus = 0x7f0801fa;

    public static int tab_home_normal = 0x7f0801fb;

    public static int tab_mine_focus = 0x7f0801fc;

    public static int tab_mine_normal = 0x7f0801fd;

    public static int tab_square_focus = 0x7f0801fe;

    public static int tab_square_normal = 0x7f0801ff;
  }

  public static final class font {
    private font() {}

    public static int alihyaihei_beta = 0x7f090000;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int bg_answer_book_defalut = 0x7f100000;

    public static int bg_answer_book_start = 0x7f100001;

    public static int bg_astrolabe = 0x7f100002;

    public static int bg_bookshelf_text_task = 0x7f10012c;

    public static int bg_create_novel = 0x7f100003;

    public static int bg_creator_center = 0x7f100004;

    public static int bg_episode_election = 0x7f100005;

    public static int bg_img = 0x7f100006;

    public static int bg_login_header = 0x7f100007;

    public static int bg_mine_vip = 0x7f100008;

    public static int bg_my_wallet = 0x7f100009;

    public static int bg_ranking_list = 0x7f10000a;

    public static int bg_read_title = 0x7f10000b;

    public static int bg_realname = 0x7f10000c;

    public static int bg_recommend = 0x7f10000d;

    public static int bg_recommend_coin = 0x7f10000e;

    public static int bg_recommend_content = 0x7f10000f;

    public static int bg_red_packet_clock = 0x7f100010;

    public static int bg_search_rank = 0x7f100011;

    public static int bg_sign_in = 0x7f100012;

    public static int bg_teenage_mode = 0x7f100013;

    public static int bg_wallet = 0x7f100014;

    public static int bg_wallet_manager = 0x7f100015;

    public static int bg_welfare_center = 0x7f100016;

    public static int bg_wing = 0x7f10012d;

    public static int ic_add_bookshelf = 0x7f100017;

    public static int ic_add_bookshelf_focus = 0x7f100018;

    public static int ic_add_white = 0x7f100019;

    public static int ic_answer_book = 0x7f10012e;

    public static int ic_arrow_down = 0x7f10001a;

    public static int ic_arrow_line = 0x7f10001b;

    public static int ic_arrow_right_gray = 0x7f10001c;

    public static int ic_arrow_up = 0x7f10001d;

    public static int ic_astrolabe = 0x7f10001e;

    public static int ic_astrolabe_book = 0x7f10001f;

    public static int ic_astrolabe_edit = 0x7f100020;

    public static int ic_astrolabe_location = 0x7f100021;

    public static int ic_astrolabe_setting = 0x7f100022;

    public static int ic_astrolabe_tab_filter = 0x7f100023;

    public static int ic_avatar_gray = 0x7f100024;

    public static int ic_bank_abc = 0x7f100025;

    public static int ic_book_download = 0x7f100026;

    public static int ic_book_download_disabled = 0x7f100027;

    public static int ic_chapter_sort = 0x7f100028;

    public static int ic_check_focus = 0x7f100029;

    public static int ic_check_normal = 0x7f10002a;

    public static int ic_close = 0x7f10002b;

    public static int ic_close_bg_gray = 0x7f10002c;

    public static int ic_close_circle = 0x7f10002d;

    public static int ic_collect_small_focus = 0x7f10002e;

    public static int ic_collect_small_normal = 0x7f10002f;

    public static int ic_comment_dislike_focus = 0x7f100030;

    public static int ic_comment_dislike_normal = 0x7f100031;

    public static int ic_comment_like_foucus = 0x7f100032;

    public static int ic_comment_like_normal = 0x7f100033;

    public static int ic_creator_flag = 0x7f100034;

    public static int ic_creator_novel_tag = 0x7f100035;

    public static int ic_default_avatar_mine = 0x7f100036;

    public static int ic_default_avatar_square = 0x7f100037;

    public static int ic_delete = 0x7f100038;

    public static int ic_delete_1 = 0x7f100039;

    public static int ic_dialog_buy = 0x7f10003a;

    public static int ic_download_invite = 0x7f10003b;

    public static int ic_edit = 0x7f10003c;

    public static int ic_edit_2 = 0x7f10012f;

    public static int ic_feedback_upload = 0x7f10003d;

    public static int ic_gift = 0x7f10003e;

    public static int ic_hot = 0x7f10003f;

    public static int ic_image_delete = 0x7f100040;

    public static int ic_img_empty = 0x7f100041;

    public static int ic_language_swtich = 0x7f100042;

    public static int ic_launcher = 0x7f100043;

    public static int ic_launcher_round = 0x7f100044;

    public static int ic_like_focus = 0x7f100045;

    public static int ic_like_normal = 0x7f100046;

    public static int ic_lock_gray = 0x7f100047;

    public static int ic_login_dy = 0x7f100048;

    public static int ic_login_facebook = 0x7f100049;

    public static int ic_login_google = 0x7f10004a;

    public static int ic_login_wb = 0x7f10004b;

    public static int ic_login_wx = 0x7f10004c;

    public static int ic_lucky_aries = 0x7f10004d;

    public static int ic_lucky_color = 0x7f10004e;

    public static int ic_lucky_location = 0x7f10004f;

    public static int ic_lucky_number = 0x7f100050;

    public static int ic_message_collect = 0x7f100051;

    public static int ic_message_comment = 0x7f100052;

    public static int ic_message_notify = 0x7f100053;

    public static int ic_mine_bookshelf = 0x7f100054;

    public static int ic_mine_calculator = 0x7f100130;

    public static int ic_mine_call = 0x7f100055;

    public static int ic_mine_daili = 0x7f100131;

    public static int ic_mine_faq = 0x7f100132;

    public static int ic_mine_feedback = 0x7f100056;

    public static int ic_mine_gift = 0x7f100133;

    public static int ic_mine_header = 0x7f100134;

    public static int ic_mine_invite = 0x7f100057;

    public static int ic_mine_line = 0x7f100135;

    public static int ic_mine_my_draft = 0x7f100058;

    public static int ic_mine_my_novel = 0x7f100059;

    public static int ic_mine_notify = 0x7f10005a;

    public static int ic_mine_real_name = 0x7f10005b;

    public static int ic_mine_recommend = 0x7f10005c;

    public static int ic_mine_recording = 0x7f100136;

    public static int ic_mine_servce = 0x7f100137;

    public static int ic_mine_setting = 0x7f10005d;

    public static int ic_mine_wallet = 0x7f10005e;

    public static int ic_mine_welfare = 0x7f10005f;

    public static int ic_my_wallet = 0x7f100060;

    public static int ic_my_wallet_qa = 0x7f100061;

    public static int ic_nav_back = 0x7f100138;

    public static int ic_play_big = 0x7f100062;

    public static int ic_plus_gray = 0x7f100063;

    public static int ic_plus_white = 0x7f100064;

    public static int ic_ranking_header = 0x7f100139;

    public static int ic_read_eye_focus = 0x7f100065;

    public static int ic_read_eye_normal = 0x7f100066;

    public static int ic_read_fontsize_1_black = 0x7f100067;

    public static int ic_read_fontsize_1_gray = 0x7f100068;

    public static int ic_read_fontsize_2_black = 0x7f100069;

    public static int ic_read_line_hight_1_black = 0x7f10006a;

    public static int ic_read_line_hight_2_black = 0x7f10006b;

    public static int ic_read_line_hight_2_gray = 0x7f10006c;

    public static int ic_read_line_hight_3_black = 0x7f10006d;

    public static int ic_read_line_hight_3_gray = 0x7f10006e;

    public static int ic_read_line_hight_white = 0x7f10006f;

    public static int ic_read_menu_chapter_focus = 0x7f100070;

    public static int ic_read_menu_chapter_normal = 0x7f100071;

    public static int ic_read_menu_moon = 0x7f100072;

    public static int ic_read_menu_setting_focus = 0x7f100073;

    public static int ic_read_menu_setting_normal = 0x7f100074;

    public static int ic_read_menu_sun = 0x7f100075;

    public static int ic_read_record_empty = 0x7f100076;

    public static int ic_read_title = 0x7f100077;

    public static int ic_realname = 0x7f100078;

    public static int ic_realname_dialog = 0x7f100079;

    public static int ic_recommend_participation = 0x7f10007a;

    public static int ic_red_packet = 0x7f10007b;

    public static int ic_red_packet_clock = 0x7f10007c;

    public static int ic_refresh = 0x7f10007d;

    public static int ic_reply = 0x7f10007e;

    public static int ic_reply_notice = 0x7f10007f;

    public static int ic_reservation_step1 = 0x7f100080;

    public static int ic_reservation_step2 = 0x7f100081;

    public static int ic_reservation_step3 = 0x7f100082;

    public static int ic_save_invite = 0x7f100083;

    public static int ic_search_black = 0x7f100084;

    public static int ic_search_gray = 0x7f100085;

    public static int ic_setting_menu = 0x7f100087;

    public static int ic_seventh_signed_in = 0x7f100088;

    public static int ic_seventh_will_sign_in = 0x7f100089;

    public static int ic_share_2 = 0x7f10013a;

    public static int ic_share_friends_circle = 0x7f10008a;

    public static int ic_share_qq = 0x7f10008b;

    public static int ic_share_qq_zone = 0x7f10008c;

    public static int ic_share_wb = 0x7f10008d;

    public static int ic_share_wx = 0x7f10008e;

    public static int ic_signed_in = 0x7f10008f;

    public static int ic_signed_in_not = 0x7f100090;

    public static int ic_signs_aquarius = 0x7f100091;

    public static int ic_signs_aries = 0x7f100092;

    public static int ic_signs_cancer = 0x7f100093;

    public static int ic_signs_capricorn = 0x7f100094;

    public static int ic_signs_gemini = 0x7f100095;

    public static int ic_signs_leo = 0x7f100096;

    public static int ic_signs_libra = 0x7f100097;

    public static int ic_signs_pisces = 0x7f100098;

    public static int ic_signs_sagittarius = 0x7f100099;

    public static int ic_signs_scorpio = 0x7f10009a;

    public static int ic_signs_taurus = 0x7f10009b;

    public static int ic_signs_virgo = 0x7f10009c;

    public static int ic_task_collect = 0x7f10009d;

    public static int ic_task_comment = 0x7f10009e;

    public static int ic_task_down_long = 0x7f10009f;

    public static int ic_task_read = 0x7f1000a0;

    public static int ic_task_read_short = 0x7f1000a1;

    public static int ic_top_1 = 0x7f1000a2;

    public static int ic_top_2 = 0x7f1000a3;

    public static int ic_top_3 = 0x7f1000a4;

    public static int ic_top_bg = 0x7f1000a5;

    public static int ic_undo = 0x7f1000a6;

    public static int ic_video_collect_focus = 0x7f1000a7;

    public static int ic_video_collect_normal = 0x7f1000a8;

    public static int ic_video_comment = 0x7f1000a9;

    public static int ic_video_danmu = 0x7f1000aa;

    public static int ic_video_danmu_setting = 0x7f1000ab;

    public static int ic_video_detail_close = 0x7f1000ac;

    public static int ic_video_detail_open = 0x7f1000ad;

    public static int ic_video_forward = 0x7f1000ae;

    public static int ic_video_like_focus = 0x7f1000af;

    public static int ic_video_like_normal = 0x7f1000b0;

    public static int ic_video_more = 0x7f1000b1;

    public static int ic_video_play = 0x7f1000b2;

    public static int ic_video_report = 0x7f1000b3;

    public static int ic_video_search_rank = 0x7f1000b4;

    public static int ic_welfare_7_day = 0x7f1000b5;

    public static int icon_coin = 0x7f1000b6;

    public static int img_answer_book_default = 0x7f1000b7;

    public static int img_answer_book_result = 0x7f1000b8;

    public static int img_creator_center = 0x7f1000b9;

    public static int img_empty = 0x7f1000ba;

    public static int img_font_change = 0x7f1000bb;

    public static int img_fortune_1 = 0x7f1000bc;

    public static int img_home1 = 0x7f1000bd;

    public static int img_message_board = 0x7f1000be;

    public static int img_modify_font = 0x7f1000bf;

    public static int img_novel_create = 0x7f1000c0;

    public static int img_qrcode_test = 0x7f1000c1;

    public static int img_recommend_right = 0x7f1000c2;

    public static int img_reservation_box = 0x7f1000c3;

    public static int img_share = 0x7f1000c4;

    public static int img_tarot_back = 0x7f1000c5;

    public static int img_welfare_center = 0x7f1000c6;

    public static int img_xingpan = 0x7f1000c7;

    public static int logo_ic_red = 0x7f1000c8;

    public static int logo_ic_white = 0x7f1000c9;

    public static int logo_red = 0x7f1000ca;

    public static int logo_red_1 = 0x7f1000cb;

    public static int logo_white = 0x7f1000cc;

    public static int tab_bar_bg = 0x7f1000cd;

    public static int tab_center = 0x7f1000ce;

    public static int tab_center_astrolabe = 0x7f1000cf;

    public static int tab_center_focus = 0x7f1000d0;

    public static int tab_drama_focus = 0x7f1000d1;

    public static int tab_drama_normal = 0x7f1000d2;

    public static int tab_home_focus = 0x7f1000d3;

    public static int tab_home_normal = 0x7f1000d4;

    public static int tab_indicator = 0x7f1000d5;

    public static int tab_mine_focus = 0x7f1000d6;

    public static int tab_mine_normal = 0x7f1000d7;

    public static int tab_noval_focus = 0x7f1000d8;

    public static int tab_noval_normal = 0x7f1000d9;

    public static int tab_square_focus = 0x7f1000da;

    public static int tab_square_normal = 0x7f1000db;

    public static int tab_theater_focus = 0x7f1000dc;

    public static int tab_theater_normal = 0x7f1000dd;

    public static int tarot_1 = 0x7f1000de;

    public static int tarot_10 = 0x7f1000df;

    public static int tarot_11 = 0x7f1000e0;

    public static int tarot_12 = 0x7f1000e1;

    public static int tarot_13 = 0x7f1000e2;

    public static int tarot_14 = 0x7f1000e3;

    public static int tarot_15 = 0x7f1000e4;

    public static int tarot_16 = 0x7f1000e5;

    public static int tarot_17 = 0x7f1000e6;

    public static int tarot_18 = 0x7f1000e7;

    public static int tarot_19 = 0x7f1000e8;

    public static int tarot_2 = 0x7f1000e9;

    public static int tarot_20 = 0x7f1000ea;

    public static int tarot_21 = 0x7f1000eb;

    public static int tarot_22 = 0x7f1000ec;

    public static int tarot_23 = 0x7f1000ed;

    public static int tarot_24 = 0x7f1000ee;

    public static int tarot_25 = 0x7f1000ef;

    public static int tarot_26 = 0x7f1000f0;

    public static int tarot_27 = 0x7f1000f1;

    public static int tarot_28 = 0x7f1000f2;

    public static int tarot_29 = 0x7f1000f3;

    public static int tarot_3 = 0x7f1000f4;

    public static int tarot_30 = 0x7f1000f5;

    public static int tarot_31 = 0x7f1000f6;

    public static int tarot_32 = 0x7f1000f7;

    public static int tarot_33 = 0x7f1000f8;

    public static int tarot_34 = 0x7f1000f9;

    public static int tarot_35 = 0x7f1000fa;

    public static int tarot_36 = 0x7f1000fb;

    public static int tarot_37 = 0x7f1000fc;

    public static int tarot_38 = 0x7f1000fd;

    public static int tarot_39 = 0x7f1000fe;

    public static int tarot_4 = 0x7f1000ff;

    public static int tarot_40 = 0x7f100100;

    public static int tarot_41 = 0x7f100101;

    public static int tarot_42 = 0x7f100102;

    public static int tarot_43 = 0x7f100103;

    public static int tarot_44 = 0x7f100104;

    public static int tarot_45 = 0x7f100105;

    public static int tarot_46 = 0x7f100106;

    public static int tarot_47 = 0x7f100107;

    public static int tarot_48 = 0x7f100108;

    public static int tarot_49 = 0x7f100109;

    public static int tarot_5 = 0x7f10010a;

    public static int tarot_50 = 0x7f10010b;

    public static int tarot_51 = 0x7f10010c;

    public static int tarot_52 = 0x7f10010d;

    public static int tarot_53 = 0x7f10010e;

    public static int tarot_54 = 0x7f10010f;

    public static int tarot_55 = 0x7f100110;

    public static int tarot_56 = 0x7f100111;

    public static int tarot_57 = 0x7f100112;

    public static int tarot_58 = 0x7f100113;

    public static int tarot_59 = 0x7f100114;

    public static int tarot_6 = 0x7f100115;

    public static int tarot_60 = 0x7f100116;

    public static int tarot_61 = 0x7f100117;

    public static int tarot_62 = 0x7f100118;

    public static int tarot_63 = 0x7f100119;

    public static int tarot_64 = 0x7f10011a;

    public static int tarot_65 = 0x7f10011b;

    public static int tarot_66 = 0x7f10011c;

    public static int tarot_67 = 0x7f10011d;

    public static int tarot_68 = 0x7f10011e;

    public static int tarot_69 = 0x7f10011f;

    public static int tarot_7 = 0x7f100120;

    public static int tarot_70 = 0x7f100121;

    public static int tarot_71 = 0x7f100122;

    public static int tarot_72 = 0x7f100123;

    public static int tarot_73 = 0x7f100124;

    public static int tarot_74 = 0x7f100125;

    public static int tarot_75 = 0x7f100126;

    public static int tarot_76 = 0x7f100127;

    public static int tarot_77 = 0x7f100128;

    public static int tarot_78 = 0x7f100129;

    public static int tarot_8 = 0x7f10012a;

    public static int tarot_9 = 0x7f10012b;
  }

  public static final class string {
    private string() {}

    public static int about_app_name = 0x7f13001b;

    public static int about_email = 0x7f13001c;

    public static int about_phone = 0x7f13001d;

    public static int about_privacy_policy = 0x7f13001e;

    public static int about_title = 0x7f13001f;

    public static int about_user_agreement = 0x7f130020;

    public static int about_version = 0x7f130021;

    public static int account_bind_douyin = 0x7f130022;

    public static int account_bind_wechat = 0x7f130023;

    public static int account_bind_weibo = 0x7f130024;

    public static int account_bound = 0x7f130025;

    public static int account_delete = 0x7f130026;

    public static int account_delete_dialog_content = 0x7f130027;

    public static int account_delete_dialog_title = 0x7f130028;

    public static int account_phone = 0x7f130029;

    public static int account_security_title = 0x7f13002a;

    public static int account_unbind_dialog_title = 0x7f13002b;

    public static int account_unbind_douyin_content = 0x7f13002c;

    public static int account_unbind_wechat_content = 0x7f13002d;

    public static int account_unbound = 0x7f13002e;

    public static int account_wechat_login_failed = 0x7f13002f;

    public static int action_activity_rules = 0x7f130030;

    public static int action_add_to_bookshelf = 0x7f130031;

    public static int action_allow = 0x7f130032;

    public static int action_apply_now = 0x7f130033;

    public static int action_ask_again = 0x7f130034;

    public static int action_back_to_bookshelf = 0x7f130035;

    public static int action_back_to_history = 0x7f130036;

    public static int action_cancel = 0x7f130037;

    public static int action_collapse = 0x7f130038;

    public static int action_confirm = 0x7f130039;

    public static int action_confirm_add = 0x7f13003a;

    public static int action_confirm_change = 0x7f13003b;

    public static int action_confirm_delete_account = 0x7f13003c;

    public static int action_confirm_logout = 0x7f13003d;

    public static int action_confirm_selection = 0x7f13003e;

    public static int action_confirm_unbind = 0x7f13003f;

    public static int action_create_chapter = 0x7f130040;

    public static int action_create_novel = 0x7f130041;

    public static int action_crop = 0x7f130042;

    public static int action_delete = 0x7f130043;

    public static int action_delete_all = 0x7f130044;

    public static int action_delete_selected = 0x7f130045;

    public static int action_done = 0x7f130047;

    public static int action_download = 0x7f130048;

    public static int action_edit = 0x7f130049;

    public static int action_edit_chapter = 0x7f13004a;

    public static int action_exchange_now = 0x7f13004b;

    public static int action_expand = 0x7f13004c;

    public static int action_get_verify_code = 0x7f13004d;

    public static int action_go_comment = 0x7f13004e;

    public static int action_go_reserve = 0x7f13004f;

    public static int action_go_settings = 0x7f130050;

    public static int action_go_share = 0x7f130051;

    public static int action_go_to_welfare_center = 0x7f130052;

    public static int action_i_know = 0x7f130053;

    public static int action_i_think_again = 0x7f130054;

    public static int action_modify = 0x7f130055;

    public static int action_modify_bank_card = 0x7f130056;

    public static int action_more = 0x7f130057;

    public static int action_new = 0x7f130058;

    public static int action_next_chapter = 0x7f130059;

    public static int action_next_step = 0x7f13005a;

    public static int action_pause = 0x7f13005b;

    public static int action_prev_chapter = 0x7f13005c;

    public static int action_previous_step = 0x7f13005d;

    public static int action_re_edit = 0x7f13005e;

    public static int action_recharge = 0x7f13005f;

    public static int action_recharge_now = 0x7f130060;

    public static int action_remove_from_bookshelf = 0x7f130061;

    public static int action_reply = 0x7f130062;

    public static int action_report = 0x7f130063;

    public static int action_reserve_now = 0x7f130064;

    public static int action_reset = 0x7f130065;

    public static int action_resume = 0x7f130066;

    public static int action_retry = 0x7f130067;

    public static int action_reveal_answer = 0x7f130068;

    public static int action_reverse_order = 0x7f130069;

    public static int action_save = 0x7f13006a;

    public static int action_search = 0x7f13006b;

    public static int action_select_all = 0x7f13006c;

    public static int action_send = 0x7f13006d;

    public static int action_show = 0x7f13006e;

    public static int action_sign_in_now = 0x7f13006f;

    public static int action_start_reading = 0x7f130070;

    public static int action_start_tarot = 0x7f130071;

    public static int action_start_test = 0x7f130072;

    public static int action_submit = 0x7f130073;

    public static int action_unlock_confirm = 0x7f130074;

    public static int action_verify_now = 0x7f130075;

    public static int action_withdraw = 0x7f130076;

    public static int action_withdraw_now = 0x7f130077;

    public static int activity_detail_title = 0x7f130078;

    public static int activity_empty = 0x7f130079;

    public static int activity_ended = 0x7f13007a;

    public static int activity_join_now = 0x7f13007b;

    public static int activity_ongoing = 0x7f13007c;

    public static int agreement_privacy = 0x7f13007d;

    public static int agreement_service = 0x7f13007e;

    public static int amount_yuan_format = 0x7f130082;

    public static int answer_book_btn_again = 0x7f130087;

    public static int answer_book_btn_start = 0x7f130088;

    public static int answer_book_step_1 = 0x7f130089;

    public static int answer_book_step_desc = 0x7f13008a;

    public static int answer_book_title = 0x7f13008b;

    public static int answer_book_welcome_desc = 0x7f13008c;

    public static int app_name = 0x7f13008d;

    public static int app_name_cn = 0x7f13008e;

    public static int app_name_full_cn = 0x7f13008f;

    public static int app_name_read_cn = 0x7f130090;

    public static int astrolabe_autonomous_prefecture = 0x7f130092;

    public static int astrolabe_autonomous_region = 0x7f130093;

    public static int astrolabe_birth_date = 0x7f130094;

    public static int astrolabe_birth_date_none = 0x7f130095;

    public static int astrolabe_birth_place = 0x7f130096;

    public static int astrolabe_birth_place_none = 0x7f130097;

    public static int astrolabe_city = 0x7f130098;

    public static int astrolabe_coordinate = 0x7f130099;

    public static int astrolabe_coordinate_none = 0x7f13009a;

    public static int astrolabe_county = 0x7f13009b;

    public static int astrolabe_desc_developed = 0x7f13009c;

    public static int astrolabe_desc_lunar_return = 0x7f13009d;

    public static int astrolabe_desc_natal = 0x7f13009e;

    public static int astrolabe_desc_secondary_limit = 0x7f13009f;

    public static int astrolabe_desc_solar_arc = 0x7f1300a0;

    public static int astrolabe_desc_solar_return = 0x7f1300a1;

    public static int astrolabe_desc_third_progressed = 0x7f1300a2;

    public static int astrolabe_desc_transit = 0x7f1300a3;

    public static int astrolabe_detail = 0x7f1300a4;

    public static int astrolabe_district = 0x7f1300a5;

    public static int astrolabe_firdaria_chart = 0x7f1300a6;

    public static int astrolabe_lunar_return = 0x7f1300a7;

    public static int astrolabe_my_fortune = 0x7f1300a8;

    public static int astrolabe_natal_chart = 0x7f1300a9;

    public static int astrolabe_no_profile = 0x7f1300aa;

    public static int astrolabe_province = 0x7f1300ab;

    public static int astrolabe_secondary_chart = 0x7f1300ac;

    public static int astrolabe_share_description = 0x7f1300ad;

    public static int astrolabe_share_title = 0x7f1300ae;

    public static int astrolabe_solar_arc = 0x7f1300af;

    public static int astrolabe_solar_return = 0x7f1300b0;

    public static int astrolabe_special_region = 0x7f1300b1;

    public static int astrolabe_switch = 0x7f1300b2;

    public static int astrolabe_tertiary_progression = 0x7f1300b3;

    public static int astrolabe_timezone_east = 0x7f1300b4;

    public static int astrolabe_timezone_utc_format = 0x7f1300b5;

    public static int astrolabe_timezone_west = 0x7f1300b6;

    public static int astrolabe_timezone_zone = 0x7f1300b7;

    public static int astrolabe_title = 0x7f1300b8;

    public static int astrolabe_transit_chart = 0x7f1300b9;

    public static int bank_card_add_new = 0x7f1300cf;

    public static int bank_card_title = 0x7f1300d0;

    public static int bank_card_unbind = 0x7f1300d1;

    public static int bind_bank_card_benefit_desc = 0x7f1300d2;

    public static int bind_bank_card_name_label = 0x7f1300d3;

    public static int bind_bank_card_number_label = 0x7f1300d4;

    public static int book_status_finished = 0x7f1300d5;

    public static int book_status_ongoing = 0x7f1300d6;

    public static int book_status_ongoing_suffix = 0x7f1300d7;

    public static int book_status_removed = 0x7f1300d8;

    public static int book_status_unlimited = 0x7f1300d9;

    public static int book_status_updated_3d = 0x7f1300da;

    public static int bookshelf_all_books = 0x7f1300db;

    public static int bookshelf_empty_add_hint = 0x7f1300dc;

    public static int bookshelf_empty_history = 0x7f1300dd;

    public static int bookshelf_selected = 0x7f1300de;

    public static int bookshelf_tab_bookshelf = 0x7f1300df;

    public static int bookshelf_tab_collection = 0x7f1300e0;

    public static int bookshelf_tab_history = 0x7f1300e1;

    public static int bookshelf_task = 0x7f1300e2;

    public static int btn_save = 0x7f130619;

    public static int category_all = 0x7f1300f0;

    public static int category_comprehensive = 0x7f1300f1;

    public static int category_hot = 0x7f1300f2;

    public static int category_other = 0x7f1300f3;

    public static int category_uncategorized = 0x7f1300f4;

    public static int chapter_count_format = 0x7f1300f5;

    public static int chapter_list_title = 0x7f1300f6;

    public static int chapter_no_format = 0x7f1300f7;

    public static int chapter_score_format = 0x7f1300f8;

    public static int chapter_unlock_title = 0x7f1300f9;

    public static int coin_count_format = 0x7f130100;

    public static int comment_count_format = 0x7f130101;

    public static int comment_novel = 0x7f130102;

    public static int comment_post = 0x7f130103;

    public static int comment_you = 0x7f130104;

    public static int common_save = 0x7f13061a;

    public static int content_ai_generated = 0x7f13011a;

    public static int continue_watching = 0x7f13011b;

    public static int copied_clipboard = 0x7f13011c;

    public static int copy_invite_code = 0x7f13011d;

    public static int count_format_million = 0x7f13011e;

    public static int count_format_thousand = 0x7f13011f;

    public static int count_format_wan = 0x7f130120;

    public static int count_format_yi = 0x7f130121;

    public static int countdown_format = 0x7f130122;

    public static int creator_center_desc = 0x7f130123;

    public static int creator_center_title = 0x7f130124;

    public static int creator_publish_prompt = 0x7f130125;

    public static int creator_works = 0x7f130126;

    public static int daily_tarot = 0x7f130128;

    public static int danmaku = 0x7f130129;

    public static int danmaku_area_1_row = 0x7f13012a;

    public static int danmaku_area_2_rows = 0x7f13012b;

    public static int danmaku_area_3_rows = 0x7f13012c;

    public static int danmaku_area_4_rows = 0x7f13012d;

    public static int danmaku_display_area = 0x7f13012e;

    public static int danmaku_font_large = 0x7f13012f;

    public static int danmaku_font_larger = 0x7f130130;

    public static int danmaku_font_moderate = 0x7f130131;

    public static int danmaku_font_size = 0x7f130132;

    public static int danmaku_font_small = 0x7f130133;

    public static int danmaku_font_smaller = 0x7f130134;

    public static int danmaku_input_hint = 0x7f130135;

    public static int danmaku_opacity = 0x7f130136;

    public static int danmaku_reset_default = 0x7f130137;

    public static int danmaku_settings_title = 0x7f130138;

    public static int danmaku_speed = 0x7f130139;

    public static int danmaku_speed_fast = 0x7f13013a;

    public static int danmaku_speed_faster = 0x7f13013b;

    public static int danmaku_speed_moderate = 0x7f13013c;

    public static int danmaku_speed_slow = 0x7f13013d;

    public static int danmaku_speed_slower = 0x7f13013e;

    public static int date_format_display = 0x7f13013f;

    public static int date_format_full = 0x7f130140;

    public static int date_reading_time_hours_minutes = 0x7f130143;

    public static int date_reading_time_minutes = 0x7f130144;

    public static int date_relative_days_ago = 0x7f130145;

    public static int date_relative_hours_ago = 0x7f130146;

    public static int date_relative_just_now = 0x7f130147;

    public static int date_relative_minutes_ago = 0x7f130148;

    public static int date_today = 0x7f13014a;

    public static int date_today_time_format = 0x7f13014b;

    public static int date_unit_day = 0x7f13014c;

    public static int date_unit_hour = 0x7f13014d;

    public static int date_unit_minute = 0x7f13014e;

    public static int date_unit_month = 0x7f13014f;

    public static int date_unit_second = 0x7f130150;

    public static int date_unit_year = 0x7f130151;

    public static int date_yesterday = 0x7f130152;

    public static int date_yesterday_time_format = 0x7f130153;

    public static int default_user_nickname = 0x7f130157;

    public static int default_web_client_id = 0x7f130158;

    public static int desc_activity_cover = 0x7f130159;

    public static int desc_add = 0x7f13015a;

    public static int desc_add_to_bookshelf = 0x7f13015b;

    public static int desc_app_logo = 0x7f13015c;

    public static int desc_back = 0x7f13015d;

    public static int desc_backspace = 0x7f13015e;

    public static int desc_backward = 0x7f13015f;

    public static int desc_banner_format = 0x7f130160;

    public static int desc_bg_image = 0x7f130161;

    public static int desc_book_download = 0x7f130162;

    public static int desc_clear = 0x7f130163;

    public static int desc_close = 0x7f130164;

    public static int desc_close_intro = 0x7f130165;

    public static int desc_close_preview = 0x7f130166;

    public static int desc_collapse = 0x7f130167;

    public static int desc_danmaku_toggle = 0x7f130168;

    public static int desc_default_avatar = 0x7f130169;

    public static int desc_delete = 0x7f13016a;

    public static int desc_delete_icon = 0x7f13016b;

    public static int desc_delete_image = 0x7f13016c;

    public static int desc_download_book = 0x7f13016d;

    public static int desc_edit = 0x7f13016e;

    public static int desc_empty_state = 0x7f13016f;

    public static int desc_expand = 0x7f130170;

    public static int desc_forward = 0x7f130171;

    public static int desc_hot = 0x7f130172;

    public static int desc_image_preview = 0x7f130173;

    public static int desc_like = 0x7f130174;

    public static int desc_locked = 0x7f130175;

    public static int desc_login_douyin = 0x7f130176;

    public static int desc_login_facebook = 0x7f130177;

    public static int desc_login_google = 0x7f130178;

    public static int desc_login_wechat = 0x7f130179;

    public static int desc_login_weibo = 0x7f13017a;

    public static int desc_menu = 0x7f13017b;

    public static int desc_modify_nickname = 0x7f13017c;

    public static int desc_my_wallet = 0x7f13017d;

    public static int desc_pause = 0x7f13017e;

    public static int desc_play = 0x7f13017f;

    public static int desc_rank_bg = 0x7f130180;

    public static int desc_rating_format = 0x7f130181;

    public static int desc_real_name_auth = 0x7f130182;

    public static int desc_refresh = 0x7f130183;

    public static int desc_replay = 0x7f130184;

    public static int desc_reserve_today = 0x7f130185;

    public static int desc_reserved_success = 0x7f130186;

    public static int desc_search = 0x7f130187;

    public static int desc_selected = 0x7f130188;

    public static int desc_selected_count = 0x7f130189;

    public static int desc_selected_none = 0x7f13018a;

    public static int desc_sort = 0x7f13018b;

    public static int desc_tab_indicator = 0x7f13018c;

    public static int desc_tarot_back = 0x7f13018d;

    public static int desc_treasure_chest = 0x7f13018e;

    public static int desc_unknown_birthday = 0x7f13018f;

    public static int desc_unknown_place = 0x7f130190;

    public static int desc_unlock_novel = 0x7f130191;

    public static int desc_unselected = 0x7f130192;

    public static int desc_user_avatar = 0x7f130193;

    public static int desc_video_cover = 0x7f130194;

    public static int desc_video_play = 0x7f130195;

    public static int desc_withdraw_rules = 0x7f130196;

    /** Text content for camera permission request dialog */
    public static int dialog_camera_permission_content = 0x7f130197;

    /** Title for camera permission request dialog */
    public static int dialog_camera_permission_title = 0x7f130198;

    public static int dialog_confirm_complete_novel = 0x7f130199;

    public static int dialog_confirm_delete_collection = 0x7f13019a;

    public static int dialog_confirm_delete_history = 0x7f13019b;

    public static int dialog_confirm_delete_history_record = 0x7f13019c;

    public static int dialog_confirm_publish_chapter = 0x7f13019d;

    public static int dialog_confirm_unfollow = 0x7f13019e;

    public static int dialog_delete_draft_content = 0x7f13019f;

    public static int dialog_delete_draft_title = 0x7f1301a0;

    public static int dialog_earn_currency = 0x7f1301a1;

    public static int dialog_location_permission_content = 0x7f1301a2;

    public static int dialog_location_permission_denied_content = 0x7f1301a3;

    public static int dialog_location_permission_title = 0x7f1301a4;

    public static int dialog_permission_content = 0x7f1301a5;

    public static int dialog_permission_title = 0x7f1301a6;

    public static int dialog_storage_permission_content = 0x7f1301a7;

    public static int dialog_storage_permission_denied_content = 0x7f1301a8;

    public static int dialog_storage_permission_title = 0x7f1301a9;

    public static int dialog_support_author = 0x7f1301aa;

    public static int dialog_title_tip = 0x7f1301ab;

    public static int downloaded_chapter_count_format = 0x7f1301ac;

    public static int drama_reserve_cancel = 0x7f1301ad;

    public static int drama_reserve_cancelled = 0x7f1301ae;

    public static int drama_reserve_empty = 0x7f1301af;

    public static int drama_reserve_episode_count = 0x7f1301b0;

    public static int drama_reserve_launch_on = 0x7f1301b1;

    public static int drama_reserve_launched = 0x7f1301b2;

    public static int drama_reserve_likes = 0x7f1301b3;

    public static int drama_reserve_mine = 0x7f1301b4;

    public static int drama_reserve_mine_empty = 0x7f1301b5;

    public static int drama_reserve_new = 0x7f1301b6;

    public static int drama_reserve_pending = 0x7f1301b7;

    public static int drama_reserve_views = 0x7f1301b8;

    public static int drama_reserve_watch = 0x7f1301b9;

    public static int episode_bar_format = 0x7f1301bb;

    public static int episode_buy_title = 0x7f1301bc;

    public static int episode_desc_format = 0x7f1301bd;

    public static int episode_desc_with_total = 0x7f1301be;

    public static int episode_no_format = 0x7f1301bf;

    public static int episode_title_format = 0x7f1301c0;

    public static int episode_total_count = 0x7f1301c1;

    public static int episode_unlock_price = 0x7f1301c2;

    public static int episode_unlock_title = 0x7f1301c3;

    public static int error_adjust_date_failed = 0x7f1301c5;

    public static int error_alipay_order_empty = 0x7f1301c6;

    public static int error_alipay_pay_exception_format = 0x7f1301c7;

    public static int error_api_bad_request = 0x7f1301c8;

    public static int error_api_forbidden = 0x7f1301c9;

    public static int error_api_not_found = 0x7f1301ca;

    public static int error_auth_empty = 0x7f1301cb;

    public static int error_auth_failed = 0x7f1301cc;

    public static int error_balance_insufficient = 0x7f1301cd;

    public static int error_connection_failed = 0x7f1301ce;

    public static int error_danmaku_empty = 0x7f1301cf;

    public static int error_exchange_amount_too_small = 0x7f1301d0;

    public static int error_exchange_amount_zero = 0x7f1301d1;

    public static int error_get_image_failed = 0x7f1301d2;

    public static int error_invalid_amount = 0x7f1301d4;

    public static int error_json_parse = 0x7f1301d5;

    public static int error_location_denied = 0x7f1301d6;

    public static int error_location_denied_settings = 0x7f1301d7;

    public static int error_location_service_disabled = 0x7f1301d8;

    public static int error_msg_info_failed = 0x7f1301d9;

    public static int error_network_exception = 0x7f1301da;

    public static int error_network_io = 0x7f1301db;

    public static int error_no_profile = 0x7f1301dc;

    public static int error_operation_failed_format = 0x7f1301dd;

    public static int error_request_timeout = 0x7f1301de;

    public static int error_server_connection = 0x7f1301df;

    public static int error_server_exception = 0x7f1301e0;

    public static int error_server_format = 0x7f1301e1;

    public static int error_share_failed = 0x7f1301e2;

    public static int error_ssl_handshake = 0x7f1301e3;

    public static int error_token_info_failed = 0x7f1301e4;

    public static int error_token_info_wrong = 0x7f1301e5;

    public static int error_unknown_custom = 0x7f1301e6;

    public static int error_update_profile_failed = 0x7f1301e7;

    public static int error_update_profile_no_id = 0x7f1301e8;

    public static int error_user_balance_insufficient = 0x7f1301e9;

    public static int error_user_cancelled = 0x7f1301ea;

    public static int error_wechat_not_installed_client = 0x7f1301eb;

    public static int error_wechat_pay_exception_format = 0x7f1301ec;

    public static int error_wechat_pay_params_incomplete = 0x7f1301ed;

    public static int error_wechat_pay_start_failed = 0x7f1301ee;

    public static int error_withdraw_amount_format = 0x7f1301ef;

    public static int expand_more_format = 0x7f130226;

    public static int experience_now = 0x7f130227;

    public static int fans_count = 0x7f13022b;

    public static int featured_novels = 0x7f13022c;

    public static int feedback_contact = 0x7f13022d;

    public static int feedback_contact_hint = 0x7f13022e;

    public static int feedback_default_user = 0x7f13022f;

    public static int feedback_hi = 0x7f130230;

    public static int feedback_placeholder = 0x7f130231;

    public static int feedback_service_desc = 0x7f130232;

    public static int feedback_success = 0x7f130233;

    public static int feedback_title = 0x7f130234;

    public static int feedback_type = 0x7f130235;

    public static int feedback_type_required = 0x7f130236;

    public static int feedback_upload_image = 0x7f130237;

    public static int feedback_upload_limit = 0x7f130238;

    public static int filter_all = 0x7f130239;

    public static int filter_income = 0x7f13023a;

    public static int filter_withdraw = 0x7f13023b;

    public static int follow = 0x7f130243;

    public static int follow_count = 0x7f130244;

    public static int followed = 0x7f130245;

    public static int font_size_extra_large = 0x7f130246;

    public static int font_size_large = 0x7f130247;

    public static int font_size_standard = 0x7f130248;

    public static int font_system_default = 0x7f13063c;

    public static int format_people_read = 0x7f13024a;

    public static int format_reject_reason = 0x7f13024b;

    public static int format_scheduled_release_time = 0x7f13024c;

    public static int format_slash_word_count = 0x7f13024d;

    public static int format_total_chapters = 0x7f13024e;

    public static int fortune_career = 0x7f13024f;

    public static int fortune_composite_score = 0x7f130250;

    public static int fortune_desc_body = 0x7f130251;

    public static int fortune_desc_title = 0x7f130252;

    public static int fortune_health = 0x7f130253;

    public static int fortune_level_average = 0x7f130254;

    public static int fortune_level_bad = 0x7f130255;

    public static int fortune_level_great = 0x7f130256;

    public static int fortune_love = 0x7f130257;

    public static int fortune_lucky_color = 0x7f130258;

    public static int fortune_lucky_location = 0x7f130259;

    public static int fortune_lucky_number = 0x7f13025a;

    public static int fortune_lucky_sign = 0x7f13025b;

    public static int fortune_status_desc = 0x7f13025c;

    public static int fortune_status_title = 0x7f13025d;

    public static int fortune_study = 0x7f13025e;

    public static int fortune_tab_month = 0x7f13025f;

    public static int fortune_tab_today = 0x7f130260;

    public static int fortune_travel = 0x7f130261;

    public static int fortune_wealth = 0x7f130262;

    public static int gallery_permission_denied_title = 0x7f13061b;

    public static int gallery_settings_cancel = 0x7f13061c;

    public static int gallery_settings_dialog_msg = 0x7f13061d;

    public static int gallery_settings_go = 0x7f13061e;

    public static int game_over = 0x7f130263;

    public static int game_paused = 0x7f130264;

    public static int gcm_defaultSenderId = 0x7f130265;

    public static int gender_female = 0x7f130266;

    public static int gender_male = 0x7f130267;

    public static int google_api_key = 0x7f13026b;

    public static int google_app_id = 0x7f13026c;

    public static int google_crash_reporting_api_key = 0x7f13026d;

    public static int google_storage_bucket = 0x7f13026e;

    public static int header_become_creator = 0x7f13026f;

    public static int header_novel_info = 0x7f130270;

    public static int hint_astrolabe_settings = 0x7f130272;

    public static int hint_comment_input = 0x7f130273;

    public static int hint_configure_astrolabe_settings = 0x7f130274;

    public static int hint_enter_comment = 0x7f130275;

    public static int hint_input_amount = 0x7f130276;

    public static int hint_input_bank_card_number = 0x7f130277;

    public static int hint_input_bank_name = 0x7f130278;

    public static int hint_input_bio = 0x7f130279;

    public static int hint_input_chapter = 0x7f13027a;

    public static int hint_input_content = 0x7f13027b;

    public static int hint_input_id_card = 0x7f13027c;

    public static int hint_input_new_phone = 0x7f13027d;

    public static int hint_input_nickname = 0x7f13027e;

    public static int hint_input_old_phone = 0x7f13027f;

    public static int hint_input_phone = 0x7f130280;

    public static int hint_input_real_name = 0x7f130281;

    public static int hint_input_title = 0x7f130282;

    public static int hint_input_verify_code = 0x7f130283;

    public static int hint_novel_brief = 0x7f130284;

    public static int hint_novel_name = 0x7f130285;

    public static int hint_post_comment = 0x7f130286;

    public static int hint_rate_star = 0x7f130287;

    public static int hint_remark = 0x7f130288;

    public static int hint_reply_format = 0x7f130289;

    public static int hint_say_something = 0x7f13028a;

    public static int hint_search_profile = 0x7f13028b;

    public static int hint_select = 0x7f13028c;

    public static int history_section_novel = 0x7f13028d;

    public static int history_section_playlet = 0x7f13028e;

    public static int hot_novel_rank = 0x7f13028f;

    public static int hot_novels = 0x7f130290;

    public static int img_desc_transit_chart = 0x7f130297;

    public static int invite_code_hint = 0x7f13029a;

    public static int invite_code_label = 0x7f13029b;

    public static int invite_code_prefix = 0x7f13029c;

    public static int invite_code_title = 0x7f13029d;

    public static int invite_greeting = 0x7f13029e;

    public static int invite_now = 0x7f13029f;

    public static int invite_record = 0x7f1302a0;

    public static int invite_tip = 0x7f1302a1;

    public static int invite_tip_reusable = 0x7f1302a2;

    public static int invite_tip_title = 0x7f1302a3;

    public static int invited_me = 0x7f1302a4;

    public static int label_auth_status = 0x7f1302a6;

    public static int label_available_balance = 0x7f1302a7;

    public static int label_available_currency = 0x7f1302a8;

    public static int label_balance = 0x7f1302a9;

    public static int label_categories = 0x7f1302aa;

    public static int label_collect_count = 0x7f1302ab;

    public static int label_daily_income = 0x7f1302ac;

    public static int label_exchange_rate = 0x7f1302ad;

    public static int label_id_card_format = 0x7f1302ae;

    public static int label_is_vip_chapter = 0x7f1302af;

    public static int label_manual_exchange_amount = 0x7f1302b0;

    public static int label_none = 0x7f1302b1;

    public static int label_novel_brief = 0x7f1302b2;

    public static int label_novel_completed = 0x7f1302b3;

    public static int label_novel_cover = 0x7f1302b4;

    public static int label_novel_name = 0x7f1302b5;

    public static int label_phone_format = 0x7f1302b6;

    public static int label_phone_number = 0x7f1302b7;

    public static int label_read_count = 0x7f1302b8;

    public static int label_real_name = 0x7f1302b9;

    public static int label_real_name_format = 0x7f1302ba;

    public static int label_recharge_amount = 0x7f1302bb;

    public static int label_scheduled_release = 0x7f1302bc;

    public static int label_search_count = 0x7f1302bd;

    public static int label_select_category = 0x7f1302be;

    public static int label_select_tag = 0x7f1302bf;

    public static int label_tags = 0x7f1302c0;

    public static int label_withdraw_amount = 0x7f1302c1;

    public static int label_withdraw_rules = 0x7f1302c2;

    public static int label_withdrawable_amount_format = 0x7f1302c3;

    public static int label_word_count = 0x7f1302c4;

    public static int language_switch_title = 0x7f1302c5;

    public static int language_switch_to_chinese = 0x7f1302c6;

    public static int language_switch_to_english = 0x7f1302c7;

    public static int login_agree_policy_toast = 0x7f1302c8;

    public static int login_app_name_display = 0x7f1302c9;

    public static int login_now = 0x7f1302ca;

    public static int login_one_key = 0x7f1302cb;

    public static int login_other_methods = 0x7f1302cc;

    public static int login_other_phone = 0x7f1302cd;

    public static int login_phone_verify = 0x7f1302ce;

    public static int login_prompt_agree = 0x7f1302cf;

    public static int login_verify_and_login = 0x7f1302d0;

    public static int login_welcome = 0x7f1302d1;

    public static int menu_catalog = 0x7f130332;

    public static int menu_day_mode = 0x7f130333;

    public static int menu_night_mode = 0x7f130334;

    public static int menu_settings = 0x7f130335;

    public static int message_notification = 0x7f130336;

    public static int mine_astrolabe_subtitle = 0x7f130337;

    public static int mine_astrolabe_title = 0x7f130338;

    public static int mine_browse_history = 0x7f130339;

    public static int mine_category_calculator = 0x7f13061f;

    public static int mine_category_faq = 0x7f130620;

    public static int mine_category_line = 0x7f130621;

    public static int mine_category_recording = 0x7f130622;

    public static int mine_category_settings = 0x7f130623;

    public static int mine_category_support = 0x7f130624;

    public static int mine_common_functions = 0x7f13033a;

    public static int mine_contact_email_action = 0x7f13033b;

    public static int mine_contact_email_prompt = 0x7f13033c;

    public static int mine_contact_phone_action = 0x7f13033d;

    public static int mine_contact_phone_prompt = 0x7f13033e;

    public static int mine_contact_service = 0x7f13033f;

    public static int mine_creator_center = 0x7f130340;

    public static int mine_creator_desc = 0x7f130341;

    public static int mine_creator_publish = 0x7f130625;

    public static int mine_customer_service_contact_empty = 0x7f130342;

    public static int mine_daily_welfare = 0x7f130343;

    public static int mine_default_name = 0x7f130626;

    public static int mine_error_action = 0x7f130627;

    public static int mine_feedback = 0x7f130344;

    public static int mine_fill_invite_code = 0x7f130345;

    public static int mine_go_publish = 0x7f130346;

    public static int mine_my_assets = 0x7f130347;

    public static int mine_my_balance = 0x7f130348;

    public static int mine_my_bookshelf = 0x7f130349;

    public static int mine_my_collection = 0x7f13034a;

    public static int mine_my_download = 0x7f13034b;

    public static int mine_my_draft = 0x7f13034c;

    public static int mine_my_fans = 0x7f13034d;

    public static int mine_my_flower_coins = 0x7f13034e;

    public static int mine_my_follow = 0x7f13034f;

    public static int mine_my_likes = 0x7f130350;

    public static int mine_my_novel = 0x7f130351;

    public static int mine_my_wallet = 0x7f130352;

    public static int mine_real_name_auth = 0x7f130353;

    public static int mine_recommend_desc = 0x7f130354;

    public static int mine_recommend_reward = 0x7f130355;

    public static int mine_screen_contact_service = 0x7f130356;

    public static int mine_screen_fan_group = 0x7f130357;

    public static int mine_screen_settings = 0x7f130358;

    public static int mine_shortcut_agent = 0x7f130628;

    public static int mine_shortcut_real_name = 0x7f130629;

    public static int mine_shortcut_redeem = 0x7f13062a;

    public static int mine_tester_action = 0x7f13062b;

    public static int mine_vip_action = 0x7f130359;

    public static int mine_vip_desc = 0x7f13035a;

    public static int mine_vip_stub = 0x7f13035b;

    public static int mine_vip_title = 0x7f13035c;

    public static int mine_welfare_center = 0x7f13035d;

    /** 福利中心的描述 */
    public static int mine_welfare_desc = 0x7f13035e;

    public static int modify_font_preview_content = 0x7f13035f;

    public static int modify_font_preview_title = 0x7f130360;

    public static int modify_font_size_title = 0x7f130361;

    public static int modify_phone_bind_success = 0x7f130362;

    public static int modify_phone_change_bind_desc = 0x7f130363;

    public static int modify_phone_change_bind_title = 0x7f130364;

    public static int modify_phone_new_phone_label = 0x7f130365;

    public static int modify_phone_old_phone_label = 0x7f130366;

    public static int modify_phone_title = 0x7f130367;

    public static int modify_phone_verify_code_label = 0x7f130368;

    public static int modify_user_info_bio = 0x7f130369;

    public static int modify_user_info_desc = 0x7f13036a;

    public static int modify_user_info_genres = 0x7f13036b;

    public static int modify_user_info_header = 0x7f13036c;

    public static int modify_user_info_nickname = 0x7f13036d;

    public static int modify_user_info_title = 0x7f13036e;

    public static int more = 0x7f13036f;

    public static int msg_fetch_failed = 0x7f130370;

    public static int my_bookshelf = 0x7f1303b3;

    public static int my_fortune_title = 0x7f1303b4;

    public static int my_invited = 0x7f13062c;

    public static int nav_activity = 0x7f1303b5;

    public static int nav_drama = 0x7f1303b6;

    public static int nav_home = 0x7f1303b7;

    public static int nav_mine = 0x7f1303b8;

    public static int nav_novel = 0x7f1303b9;

    public static int nav_square = 0x7f1303bc;

    public static int new_novels = 0x7f1303be;

    public static int no_description = 0x7f1303bf;

    public static int novel_catalog = 0x7f1303c1;

    public static int novel_detail_buy_chapter_title = 0x7f1303c2;

    public static int novel_detail_catalog = 0x7f1303c3;

    public static int novel_detail_catalog_right_format = 0x7f1303c4;

    public static int novel_detail_download_desc = 0x7f1303c5;

    public static int novel_detail_download_title = 0x7f1303c6;

    public static int novel_detail_fetch_error = 0x7f1303c7;

    public static int novel_detail_intro_label = 0x7f1303c8;

    public static int novel_detail_intro_title = 0x7f1303c9;

    public static int novel_detail_price_format = 0x7f1303ca;

    public static int novel_detail_read_original = 0x7f1303cb;

    public static int novel_detail_readers_count_format = 0x7f1303cc;

    public static int novel_detail_readers_wan_format = 0x7f1303cd;

    public static int novel_detail_reading_count = 0x7f1303ce;

    public static int novel_detail_reading_now = 0x7f1303cf;

    public static int novel_detail_review_count_format = 0x7f1303d0;

    public static int novel_detail_score = 0x7f1303d1;

    public static int novel_detail_total_chapters_short = 0x7f1303d2;

    public static int novel_detail_updating = 0x7f1303d3;

    public static int novel_detail_user_comments = 0x7f1303d4;

    public static int novel_detail_view_more = 0x7f1303d5;

    public static int novel_detail_word_count = 0x7f1303d6;

    public static int novel_item_info_format = 0x7f1303d7;

    public static int novel_likes_count = 0x7f1303d8;

    public static int novel_list = 0x7f1303d9;

    public static int novel_more_title = 0x7f1303da;

    public static int novel_readers_count = 0x7f1303db;

    public static int novel_recommend_count = 0x7f1303dc;

    public static int novel_title = 0x7f1303dd;

    public static int option_no = 0x7f1303de;

    public static int option_yes = 0x7f1303df;

    public static int page_turn_cover = 0x7f1303e0;

    public static int page_turn_scroll = 0x7f1303e1;

    public static int page_turn_simulation = 0x7f1303e2;

    public static int page_turn_slide = 0x7f1303e3;

    public static int pay_setting_real_name_info = 0x7f1303e9;

    public static int pay_setting_real_name_unverified = 0x7f1303ea;

    public static int payment_alipay = 0x7f1303eb;

    public static int payment_bank_card = 0x7f1303ec;

    public static int payment_google = 0x7f1303ed;

    public static int payment_wechat = 0x7f1303ee;

    public static int planet_phase = 0x7f1303fb;

    public static int playback_speed = 0x7f1303fc;

    public static int playlet_comment_empty = 0x7f1303fd;

    public static int playlet_comment_hint = 0x7f1303fe;

    public static int playlet_comment_publish = 0x7f1303ff;

    public static int playlet_episode_count_tag = 0x7f130400;

    public static int playlet_full_status_format = 0x7f130401;

    public static int playlet_section_custom_theme = 0x7f130402;

    public static int playlet_section_message_board = 0x7f130403;

    public static int playlet_section_must_see = 0x7f130404;

    public static int playlet_section_recommend = 0x7f13062d;

    public static int playlet_status_finished = 0x7f130405;

    public static int playlet_status_ongoing = 0x7f130406;

    public static int playlet_total_episodes = 0x7f130407;

    public static int playlet_view_more = 0x7f130408;

    public static int price_coin_format = 0x7f130409;

    public static int price_free = 0x7f13040a;

    public static int privacy_consent_agree = 0x7f13040b;

    public static int privacy_consent_disagree = 0x7f13040c;

    public static int privacy_consent_message_intro = 0x7f13040d;

    public static int privacy_consent_message_outro = 0x7f13040e;

    public static int privacy_consent_title = 0x7f13040f;

    public static int profile_astrolabe_settings = 0x7f130410;

    public static int profile_birth_date = 0x7f130411;

    public static int profile_birth_place = 0x7f130412;

    public static int profile_birth_timezone = 0x7f130413;

    public static int profile_category = 0x7f130414;

    public static int profile_current_place = 0x7f130415;

    public static int profile_dst = 0x7f130416;

    public static int profile_gender = 0x7f130417;

    public static int profile_lat_lng = 0x7f130418;

    public static int profile_nickname = 0x7f130419;

    public static int profile_remark = 0x7f13041a;

    public static int profile_sync_status = 0x7f13041b;

    public static int project_id = 0x7f13041c;

    public static int prompt_enable_location = 0x7f13041d;

    public static int prompt_grant_location = 0x7f13041e;

    public static int prompt_input_exchange_amount = 0x7f13041f;

    public static int prompt_select_recharge_amount = 0x7f130420;

    public static int prompt_select_recharge_template = 0x7f130421;

    public static int prompt_select_withdraw_amount = 0x7f130422;

    public static int prompt_select_withdraw_template = 0x7f130423;

    public static int qr_saved = 0x7f130424;

    public static int rank_update_desc = 0x7f130427;

    public static int read_platform_desc = 0x7f130428;

    public static int real_name_auth_required = 0x7f130430;

    public static int real_name_benefit_desc = 0x7f130431;

    public static int real_name_id_card_label = 0x7f130432;

    public static int real_name_label = 0x7f130433;

    public static int real_name_status_not_verified = 0x7f130434;

    public static int real_name_status_rejected = 0x7f130435;

    public static int real_name_status_reviewing = 0x7f130436;

    public static int real_name_status_unknown = 0x7f130437;

    public static int real_name_status_verified = 0x7f130438;

    public static int real_name_title = 0x7f130439;

    public static int real_name_verify_once_prompt = 0x7f13043a;

    public static int real_name_verify_prompt = 0x7f13043b;

    public static int recommend_invite_subtitle = 0x7f13043c;

    public static int recommend_invite_title = 0x7f13043d;

    public static int recommend_reward = 0x7f13043e;

    public static int recommend_tip_1 = 0x7f13043f;

    public static int recommend_tip_2 = 0x7f130440;

    public static int recommended_selections = 0x7f13062e;

    public static int red_packet_rain_coming_countdown = 0x7f130441;

    public static int red_packet_time_remaining_prefix = 0x7f130442;

    public static int relation_family = 0x7f130443;

    public static int relation_friend = 0x7f130444;

    public static int relation_lover = 0x7f130445;

    public static int relation_self = 0x7f130446;

    public static int reply = 0x7f130447;

    public static int report_contact = 0x7f130448;

    public static int report_description = 0x7f130449;

    public static int report_description_hint = 0x7f13044a;

    public static int report_materials = 0x7f13044b;

    public static int report_materials_subtitle = 0x7f13044c;

    public static int report_title = 0x7f13044d;

    public static int report_type = 0x7f13044e;

    public static int reset_button = 0x7f13062f;

    public static int reward_amount_format = 0x7f13044f;

    public static int reward_desc = 0x7f130450;

    public static int save_album = 0x7f130451;

    public static int save_failed_gallery = 0x7f130452;

    public static int save_failed_generate_image = 0x7f130453;

    public static int save_failed_permission = 0x7f130454;

    public static int save_failed_qr_not_ready = 0x7f130455;

    public static int save_image = 0x7f130456;

    public static int score_format = 0x7f130457;

    public static int search = 0x7f130630;

    public static int search_bg_desc = 0x7f130458;

    public static int search_default_hint = 0x7f130459;

    public static int search_novel_clear_history_desc = 0x7f13045b;

    public static int search_novel_hint = 0x7f13045c;

    public static int search_novel_history = 0x7f13045d;

    public static int search_novel_info_format = 0x7f13045e;

    public static int search_novel_no_result = 0x7f13045f;

    public static int search_novel_try_another_keyword = 0x7f130460;

    public static int search_video_clear_history_desc = 0x7f130461;

    public static int search_video_hint = 0x7f130462;

    public static int search_video_history = 0x7f130463;

    public static int search_video_no_result = 0x7f130464;

    public static int search_video_try_another_keyword = 0x7f130465;

    public static int select_episode = 0x7f130469;

    public static int setting_background = 0x7f13046b;

    public static int setting_brightness = 0x7f13046c;

    public static int setting_clear_cache_confirm = 0x7f13046d;

    public static int setting_clear_cache_message = 0x7f13046e;

    public static int setting_clear_cache_title = 0x7f13046f;

    public static int setting_eye_mode = 0x7f130470;

    public static int setting_font_color = 0x7f130471;

    public static int setting_font_size = 0x7f130472;

    public static int setting_group_main_phase = 0x7f130473;

    public static int setting_group_other_phase = 0x7f130474;

    public static int setting_group_planet_xf = 0x7f130475;

    public static int setting_group_planet_xs = 0x7f130476;

    public static int setting_group_planets = 0x7f130477;

    public static int setting_group_virtual_planet = 0x7f130478;

    public static int setting_group_virtual_point = 0x7f130479;

    public static int setting_item_about = 0x7f13047a;

    public static int setting_item_account_security = 0x7f13047b;

    public static int setting_item_clear_cache = 0x7f13047c;

    public static int setting_item_font_size = 0x7f13047d;

    public static int setting_item_pay_setting = 0x7f13047e;

    public static int setting_item_personal_info = 0x7f13047f;

    public static int setting_item_personal_info_collection = 0x7f130480;

    public static int setting_item_teen_mode = 0x7f130481;

    public static int setting_item_third_party_sharing = 0x7f130482;

    public static int setting_line_spacing = 0x7f130483;

    public static int setting_logout = 0x7f130484;

    public static int setting_page_turn = 0x7f130485;

    public static int setting_status_disabled = 0x7f130486;

    public static int setting_status_enabled = 0x7f130487;

    public static int setting_title = 0x7f130488;

    public static int share_poster = 0x7f130489;

    public static int share_poster_title = 0x7f13048a;

    public static int share_to = 0x7f13048b;

    public static int share_webpage_default = 0x7f13048c;

    public static int share_wechat_moments = 0x7f13048d;

    public static int share_weibo = 0x7f13048e;

    public static int sign_in_dialog_title = 0x7f130491;

    public static int square_post = 0x7f130493;

    public static int square_post_close = 0x7f130494;

    public static int square_post_hint = 0x7f130495;

    public static int square_post_media_dialog_text = 0x7f130496;

    public static int square_post_media_dialog_title = 0x7f130497;

    public static int square_post_media_image = 0x7f130498;

    public static int square_post_media_upload_hint = 0x7f130499;

    public static int square_post_media_video = 0x7f13049a;

    public static int square_post_publish = 0x7f13049b;

    public static int square_post_success = 0x7f13049c;

    public static int square_post_title = 0x7f13049d;

    public static int square_post_video_preview_wip = 0x7f13049e;

    public static int square_reply = 0x7f13049f;

    public static int square_title = 0x7f1304a0;

    public static int square_unknown_user = 0x7f1304a1;

    public static int status_added_to_bookshelf = 0x7f1304a5;

    public static int status_auth_0 = 0x7f1304a6;

    public static int status_auth_1 = 0x7f1304a7;

    public static int status_auth_2 = 0x7f1304a8;

    public static int status_auth_3 = 0x7f1304a9;

    public static int status_downloaded = 0x7f1304ab;

    public static int status_editing = 0x7f1304ac;

    public static int status_load_failed = 0x7f1304ad;

    public static int status_load_failed_format = 0x7f1304ae;

    public static int status_load_more_failed_format = 0x7f1304af;

    public static int status_loading = 0x7f1304b0;

    public static int status_loading_config = 0x7f1304b1;

    public static int status_loading_more = 0x7f1304b2;

    public static int status_no_chapter_data = 0x7f1304b3;

    public static int status_no_data = 0x7f1304b4;

    public static int status_no_more_data = 0x7f1304b5;

    public static int status_not_approved = 0x7f1304b6;

    public static int status_pending_release = 0x7f1304b7;

    public static int status_please_login = 0x7f1304b8;

    public static int status_please_wait = 0x7f1304b9;

    public static int status_published = 0x7f1304ba;

    public static int status_pull_to_refresh = 0x7f1304bb;

    public static int status_refreshing = 0x7f1304bc;

    public static int status_region_loading = 0x7f1304bd;

    public static int status_release_to_refresh = 0x7f1304be;

    public static int status_removed_from_bookshelf = 0x7f1304bf;

    public static int status_reply_format = 0x7f1304c0;

    public static int status_reserved = 0x7f1304c1;

    public static int status_reviewing = 0x7f1304c2;

    public static int status_saving = 0x7f1304c3;

    public static int status_selected = 0x7f1304c4;

    public static int status_today_already_signed = 0x7f1304c5;

    public static int status_unknown = 0x7f1304c6;

    public static int status_unselected = 0x7f1304c7;

    public static int status_week_all_signed = 0x7f1304c8;

    public static int step_claim_tomorrow = 0x7f1304c9;

    public static int step_click_reserve = 0x7f1304ca;

    public static int step_get_reward = 0x7f1304cb;

    public static int suffix_hot_search_value = 0x7f1304cc;

    public static int ta_bookshelf = 0x7f1304f6;

    public static int ta_works = 0x7f1304f7;

    public static int tab_downloading = 0x7f1304f9;

    public static int tag_desc_format = 0x7f1304fa;

    public static int tarot_career = 0x7f1304fb;

    public static int tarot_life_friends = 0x7f1304fc;

    public static int tarot_love = 0x7f1304fd;

    public static int tarot_reversed = 0x7f1304fe;

    public static int tarot_title = 0x7f1304ff;

    public static int tarot_unknown_card = 0x7f130500;

    public static int tarot_unrevealed_title = 0x7f130501;

    public static int tarot_upright = 0x7f130502;

    public static int teen_content_coming_soon = 0x7f130503;

    public static int teen_exit_mode = 0x7f130504;

    public static int teen_main_title = 0x7f130505;

    public static int teen_mode_curfew_time_limit = 0x7f130506;

    public static int teen_mode_dialog_cancel = 0x7f130507;

    public static int teen_mode_dialog_content = 0x7f130508;

    public static int teen_mode_dialog_enable = 0x7f130509;

    public static int teen_mode_dialog_title = 0x7f13050a;

    public static int teen_mode_disable = 0x7f13050b;

    public static int teen_mode_disabled = 0x7f13050c;

    public static int teen_mode_enable = 0x7f13050d;

    public static int teen_mode_enabled = 0x7f13050e;

    public static int teen_mode_exit = 0x7f130631;

    public static int teen_mode_intro_content = 0x7f13050f;

    public static int teen_mode_intro_title = 0x7f130510;

    public static int teen_mode_time_limit_reached = 0x7f130511;

    public static int teen_mode_time_reset = 0x7f130512;

    public static int teen_mode_title = 0x7f130513;

    public static int teen_no_content = 0x7f130514;

    public static int teen_password_confirm_hint = 0x7f130515;

    public static int teen_password_confirm_title = 0x7f130516;

    public static int teen_password_exit_hint = 0x7f130517;

    public static int teen_password_incorrect = 0x7f130518;

    public static int teen_password_mismatch = 0x7f130519;

    public static int teen_password_set_hint = 0x7f13051a;

    public static int teen_password_set_title = 0x7f13051b;

    public static int teen_password_verify_hint = 0x7f13051c;

    public static int teen_password_verify_title = 0x7f13051d;

    public static int teen_welcome_subtitle = 0x7f13051e;

    public static int teen_welcome_title = 0x7f13051f;

    public static int text_and = 0x7f130521;

    public static int text_go = 0x7f130522;

    public static int text_like = 0x7f130523;

    public static int text_no_chapters_created = 0x7f130524;

    public static int text_no_data = 0x7f130525;

    public static int text_no_recharge_templates = 0x7f130526;

    public static int text_unknown = 0x7f130527;

    public static int time_format_hours = 0x7f130528;

    public static int time_format_hours_minutes = 0x7f130529;

    public static int time_format_minutes = 0x7f13052a;

    public static int time_format_seconds = 0x7f13052b;

    public static int time_interval_1day = 0x7f13052c;

    public static int time_interval_1hour = 0x7f13052d;

    public static int time_interval_1min = 0x7f13052e;

    public static int time_interval_1month = 0x7f13052f;

    public static int time_interval_1week = 0x7f130530;

    public static int time_interval_1year = 0x7f130531;

    public static int time_interval_4min = 0x7f130532;

    public static int time_interval_5min = 0x7f130533;

    public static int timezone_0 = 0x7f130534;

    public static int timezone_n1 = 0x7f130535;

    public static int timezone_n10 = 0x7f130536;

    public static int timezone_n11 = 0x7f130537;

    public static int timezone_n2 = 0x7f130538;

    public static int timezone_n3 = 0x7f130539;

    public static int timezone_n4 = 0x7f13053a;

    public static int timezone_n5 = 0x7f13053b;

    public static int timezone_n6 = 0x7f13053c;

    public static int timezone_n7 = 0x7f13053d;

    public static int timezone_n8 = 0x7f13053e;

    public static int timezone_n9 = 0x7f13053f;

    public static int timezone_p1 = 0x7f130540;

    public static int timezone_p10 = 0x7f130541;

    public static int timezone_p11 = 0x7f130542;

    public static int timezone_p12 = 0x7f130543;

    public static int timezone_p2 = 0x7f130544;

    public static int timezone_p3 = 0x7f130545;

    public static int timezone_p4 = 0x7f130546;

    public static int timezone_p5 = 0x7f130547;

    public static int timezone_p6 = 0x7f130548;

    public static int timezone_p7 = 0x7f130549;

    public static int timezone_p8 = 0x7f13054a;

    public static int timezone_p9 = 0x7f13054b;

    public static int title_all_comments = 0x7f13054c;

    public static int title_astrolabe_category = 0x7f13054d;

    public static int title_astrolabe_settings = 0x7f13054e;

    public static int title_complete = 0x7f13054f;

    public static int title_create_chapter = 0x7f130550;

    public static int title_create_novel = 0x7f130551;

    public static int title_creator_center = 0x7f130552;

    public static int title_edit_profile = 0x7f130553;

    public static int title_exchange = 0x7f130554;

    public static int title_hot_search_rank = 0x7f130555;

    public static int title_image_crop = 0x7f130556;

    public static int title_interpret_suffix = 0x7f130557;

    public static int title_modify_chapter = 0x7f130558;

    public static int title_modify_novel = 0x7f130559;

    public static int title_my_novels = 0x7f13055a;

    public static int title_new_profile = 0x7f13055b;

    public static int title_novel_chapters = 0x7f13055c;

    public static int title_novel_data = 0x7f13055d;

    public static int title_novel_drafts = 0x7f13055e;

    public static int title_recharge = 0x7f13055f;

    public static int title_reservation_reward = 0x7f130560;

    public static int title_reward_progress = 0x7f130561;

    public static int title_select_birth_date = 0x7f130562;

    public static int title_select_country_code = 0x7f130563;

    public static int title_select_release_time = 0x7f130564;

    public static int title_select_time = 0x7f130565;

    public static int title_share = 0x7f130566;

    public static int title_short_video = 0x7f130567;

    public static int title_switch_profile = 0x7f130568;

    public static int title_wallet_details = 0x7f130569;

    public static int title_withdraw = 0x7f13056a;

    public static int toast_apply_success = 0x7f13056b;

    public static int toast_auth_cancelled = 0x7f13056c;

    public static int toast_auth_denied = 0x7f13056d;

    public static int toast_auth_failed_format = 0x7f13056e;

    public static int toast_bank_card_number_required = 0x7f13056f;

    public static int toast_bank_name_required = 0x7f130570;

    public static int toast_cache_cleared_restart = 0x7f130571;

    public static int toast_comment_empty = 0x7f130572;

    public static int toast_comment_success = 0x7f130573;

    public static int toast_content_empty = 0x7f130574;

    public static int toast_create_chapter_success = 0x7f130575;

    public static int toast_create_profile_success = 0x7f130576;

    public static int toast_create_success = 0x7f130577;

    public static int toast_danmaku_send_success = 0x7f130578;

    public static int toast_delete_success = 0x7f130579;

    public static int toast_douyin_auth_failed = 0x7f13057a;

    public static int toast_download_success = 0x7f13057b;

    public static int toast_draft_no_chapters = 0x7f13057c;

    public static int toast_exchange_success = 0x7f13057d;

    public static int toast_exit_confirm = 0x7f13057e;

    public static int toast_fetch_chapter_info_failed = 0x7f13057f;

    public static int toast_fetch_playlet_failed = 0x7f130580;

    public static int toast_genre_limit_exceeded = 0x7f130581;

    public static int toast_google_pay_cancelled = 0x7f130632;

    public static int toast_google_pay_error_unknown = 0x7f130633;

    public static int toast_google_pay_error_with_message = 0x7f130634;

    public static int toast_google_pay_launch_failed = 0x7f130635;

    public static int toast_google_pay_refunded = 0x7f130636;

    public static int toast_google_pay_success = 0x7f130637;

    public static int toast_google_product_id_missing = 0x7f130582;

    public static int toast_id_card_empty = 0x7f130583;

    public static int toast_id_card_invalid = 0x7f130584;

    public static int toast_intent_error = 0x7f130585;

    public static int toast_invalid_id_card = 0x7f130586;

    public static int toast_invalid_phone = 0x7f130587;

    public static int toast_load_episode_failed = 0x7f130588;

    public static int toast_login_expired = 0x7f130589;

    public static int toast_login_success = 0x7f13058a;

    public static int toast_max_profiles_selected = 0x7f13058b;

    public static int toast_modify_chapter_success = 0x7f13058c;

    public static int toast_modify_success = 0x7f13058d;

    public static int toast_nickname_required = 0x7f13058e;

    public static int toast_novel_brief_empty = 0x7f13058f;

    public static int toast_novel_info_error = 0x7f130590;

    public static int toast_novel_name_empty = 0x7f130591;

    public static int toast_payment_cancelled = 0x7f130592;

    public static int toast_payment_duplicate_request = 0x7f130593;

    public static int toast_payment_error_or_cancel = 0x7f130594;

    public static int toast_payment_failed = 0x7f130595;

    public static int toast_payment_handle_error = 0x7f130596;

    public static int toast_payment_network_error = 0x7f130597;

    public static int toast_payment_order_failed = 0x7f130598;

    public static int toast_payment_processing = 0x7f130599;

    public static int toast_payment_result_unknown = 0x7f13059a;

    public static int toast_phone_empty = 0x7f13059b;

    public static int toast_post_success = 0x7f13059c;

    public static int toast_product_id_invalid = 0x7f130638;

    public static int toast_query_product_failed = 0x7f13059d;

    public static int toast_real_name_empty = 0x7f13059e;

    public static int toast_real_name_submitted = 0x7f13059f;

    public static int toast_recharge_cancelled = 0x7f130639;

    public static int toast_recharge_error_with_message = 0x7f13063a;

    public static int toast_recharge_no_template = 0x7f1305a0;

    public static int toast_recharge_order_created = 0x7f1305a1;

    public static int toast_recharge_order_failed = 0x7f1305a2;

    public static int toast_recharge_success = 0x7f13063b;

    public static int toast_release_success = 0x7f1305a3;

    public static int toast_reply_success = 0x7f1305a4;

    public static int toast_report_submit_success = 0x7f1305a5;

    public static int toast_reservation_success = 0x7f1305a6;

    public static int toast_reward_success = 0x7f1305a7;

    public static int toast_save_profile_before_astrolabe_settings = 0x7f1305a8;

    public static int toast_score_required = 0x7f1305a9;

    public static int toast_search_history_cleared = 0x7f1305aa;

    public static int toast_share_success = 0x7f1305ab;

    public static int toast_square_post_empty = 0x7f1305ac;

    public static int toast_submit_success = 0x7f1305ad;

    public static int toast_title_empty = 0x7f1305ae;

    public static int toast_unknown_response_type = 0x7f1305af;

    public static int toast_update_profile_success = 0x7f1305b0;

    public static int toast_user_info_failed = 0x7f1305b1;

    public static int toast_user_info_updated = 0x7f1305b2;

    public static int toast_wechat_not_installed = 0x7f1305b3;

    /** WeChat Pay specific messages */
    public static int toast_wechat_pay_auth_failed = 0x7f1305b4;

    public static int toast_wechat_pay_failed = 0x7f1305b5;

    public static int toast_wechat_pay_not_supported = 0x7f1305b6;

    public static int toast_withdraw_no_template = 0x7f1305b7;

    public static int toast_withdraw_order_created = 0x7f1305b8;

    public static int total_chapters = 0x7f1305bb;

    public static int type_symbol = 0x7f1305bc;

    public static int type_text = 0x7f1305bd;

    public static int unit_book = 0x7f1305be;

    public static int unit_currency_flower = 0x7f1305bf;

    public static int unit_money = 0x7f1305c0;

    public static int unit_quantity = 0x7f1305c1;

    public static int unit_score = 0x7f1305c2;

    public static int unit_seconds = 0x7f1305c3;

    public static int unit_video = 0x7f1305c4;

    public static int unknown_agreement = 0x7f1305c5;

    public static int unknown_author = 0x7f1305c6;

    public static int unknown_status = 0x7f1305c7;

    public static int unknown_title = 0x7f1305c8;

    public static int unknown_user = 0x7f1305c9;

    public static int video_collected = 0x7f1305ca;

    public static int video_free_watch = 0x7f1305cb;

    public static int video_more_recommend = 0x7f1305cc;

    public static int video_pay_watch = 0x7f1305cd;

    public static int video_tab_collect = 0x7f1305ce;

    public static int video_tab_history = 0x7f1305cf;

    public static int video_tab_manga = 0x7f1305d0;

    public static int video_tab_more_episodes = 0x7f1305d1;

    public static int video_tab_recommend = 0x7f1305d2;

    public static int video_tab_reserve = 0x7f1305d3;

    public static int video_tab_task = 0x7f1305d4;

    public static int video_tab_watch = 0x7f1305d5;

    public static int video_tag_all = 0x7f1305d6;

    public static int video_tag_manga_drama = 0x7f1305d7;

    public static int video_tag_other = 0x7f1305d8;

    public static int video_tag_short_drama = 0x7f1305d9;

    public static int view_all = 0x7f1305da;

    public static int view_detail = 0x7f1305db;

    public static int watch_all_episodes = 0x7f1305dc;

    public static int welfare_bg_desc = 0x7f1305dd;

    public static int welfare_center_title = 0x7f1305de;

    public static int welfare_congrats = 0x7f1305df;

    public static int welfare_daily_tasks = 0x7f1305e0;

    public static int welfare_day_fifth = 0x7f1305e1;

    public static int welfare_day_fourth = 0x7f1305e2;

    public static int welfare_day_nth = 0x7f1305e3;

    public static int welfare_day_second = 0x7f1305e4;

    public static int welfare_day_seventh = 0x7f1305e5;

    public static int welfare_day_sixth = 0x7f1305e6;

    public static int welfare_day_third = 0x7f1305e7;

    public static int welfare_day_today = 0x7f1305e8;

    public static int welfare_day_unit = 0x7f1305e9;

    public static int welfare_flower_coin_label = 0x7f1305ea;

    public static int welfare_new_user_benefits = 0x7f1305eb;

    public static int welfare_not_signed_in = 0x7f1305ec;

    public static int welfare_red_packet_rain_task = 0x7f1305ed;

    public static int welfare_red_packet_result = 0x7f1305ee;

    public static int welfare_reward_icon_desc = 0x7f1305ef;

    public static int welfare_sign_in_bg_desc = 0x7f1305f0;

    public static int welfare_sign_in_consecutive = 0x7f1305f1;

    public static int welfare_sign_in_desc = 0x7f1305f2;

    public static int welfare_sign_in_desc_audit = 0x7f1305f3;

    public static int welfare_sign_in_reminder = 0x7f1305f4;

    public static int welfare_sign_in_streak = 0x7f1305f5;

    public static int welfare_signed_in = 0x7f1305f6;

    public static int welfare_status_claim_now = 0x7f1305f7;

    public static int welfare_status_claimed = 0x7f1305f8;

    public static int welfare_status_go_share = 0x7f1305f9;

    public static int welfare_status_incomplete = 0x7f1305fa;

    public static int welfare_task_bookshelf = 0x7f1305fb;

    public static int welfare_task_bookshelf_desc = 0x7f1305fc;

    public static int welfare_task_collect = 0x7f1305fd;

    public static int welfare_task_collect_desc = 0x7f1305fe;

    public static int welfare_task_comment = 0x7f1305ff;

    public static int welfare_task_comment_desc = 0x7f130600;

    public static int welfare_task_complete_desc = 0x7f130601;

    public static int welfare_task_icon_desc = 0x7f130602;

    public static int welfare_task_like = 0x7f130603;

    public static int welfare_task_like_desc = 0x7f130604;

    public static int welfare_task_other = 0x7f130605;

    public static int welfare_task_read = 0x7f130606;

    public static int welfare_task_read_desc = 0x7f130607;

    public static int welfare_task_read_minutes = 0x7f130608;

    public static int welfare_task_reservation = 0x7f130609;

    public static int welfare_task_reservation_desc = 0x7f13060a;

    public static int welfare_task_share = 0x7f13060b;

    public static int welfare_task_share_desc = 0x7f13060c;

    public static int welfare_task_stage = 0x7f13060d;

    public static int welfare_tip_1 = 0x7f13060e;

    public static int welfare_tip_2 = 0x7f13060f;

    public static int word_count_format = 0x7f130610;

    public static int word_count_under_100k = 0x7f130611;

    public static int word_count_under_1m = 0x7f130612;

    public static int word_count_under_300k = 0x7f130613;

    public static int word_count_under_500k = 0x7f130614;

    public static int word_count_unlimited = 0x7f130615;

    public static int word_unit = 0x7f130616;

    public static int word_unit_wan = 0x7f130617;

    public static int word_unit_yi = 0x7f130618;
  }

  public static final class style {
    private style() {}

    public static int MyTheme = 0x7f140164;

    public static int Theme_SDKCompat = 0x7f1402e5;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f160000;

    public static int data_extraction_rules = 0x7f160003;

    public static int file_provider_paths = 0x7f160004;

    public static int locales_config = 0x7f160005;

    public static int network_security_config = 0x7f16000a;
  }
}
