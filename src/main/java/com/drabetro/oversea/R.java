package com.drabetro.oversea;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165262;
        public static final int activity_vertical_margin = 2131165263;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bkcolor = 2131230806;
        public static final int checkpermission = 2131230815;
        public static final int ic_launcher = 2131230857;
        public static final int ic_launcher_background = 2131230858;
        public static final int ic_launcher_foreground = 2131230859;
        public static final int ic_stat_name = 2131230863;
        public static final int notify = 2131230875;
        public static final int ssdk_auth_title_back = 2131230878;
        public static final int ssdk_back_arr = 2131230879;
        public static final int ssdk_country_back_arrow = 2131230880;
        public static final int ssdk_country_cl_divider = 2131230881;
        public static final int ssdk_country_clear_search = 2131230882;
        public static final int ssdk_country_search_icon = 2131230883;
        public static final int ssdk_country_sharesdk_icon = 2131230884;
        public static final int ssdk_input_bg_focus = 2131230885;
        public static final int ssdk_logo = 2131230886;
        public static final int ssdk_oks_classic_alipay = 2131230887;
        public static final int ssdk_oks_classic_alipaymoments = 2131230888;
        public static final int ssdk_oks_classic_bluetooth = 2131230889;
        public static final int ssdk_oks_classic_check_checked = 2131230890;
        public static final int ssdk_oks_classic_check_default = 2131230891;
        public static final int ssdk_oks_classic_dingding = 2131230892;
        public static final int ssdk_oks_classic_douban = 2131230893;
        public static final int ssdk_oks_classic_dropbox = 2131230894;
        public static final int ssdk_oks_classic_email = 2131230895;
        public static final int ssdk_oks_classic_evernote = 2131230896;
        public static final int ssdk_oks_classic_facebook = 2131230897;
        public static final int ssdk_oks_classic_facebookmessenger = 2131230898;
        public static final int ssdk_oks_classic_flickr = 2131230899;
        public static final int ssdk_oks_classic_foursquare = 2131230900;
        public static final int ssdk_oks_classic_googleplus = 2131230901;
        public static final int ssdk_oks_classic_instagram = 2131230902;
        public static final int ssdk_oks_classic_instapaper = 2131230903;
        public static final int ssdk_oks_classic_kaixin = 2131230904;
        public static final int ssdk_oks_classic_kakaostory = 2131230905;
        public static final int ssdk_oks_classic_kakaotalk = 2131230906;
        public static final int ssdk_oks_classic_laiwang = 2131230907;
        public static final int ssdk_oks_classic_laiwangmoments = 2131230908;
        public static final int ssdk_oks_classic_line = 2131230909;
        public static final int ssdk_oks_classic_linkedin = 2131230910;
        public static final int ssdk_oks_classic_meipai = 2131230911;
        public static final int ssdk_oks_classic_mingdao = 2131230912;
        public static final int ssdk_oks_classic_pinterest = 2131230913;
        public static final int ssdk_oks_classic_platform_cell_back = 2131230914;
        public static final int ssdk_oks_classic_platfrom_cell_back_nor = 2131230915;
        public static final int ssdk_oks_classic_platfrom_cell_back_sel = 2131230916;
        public static final int ssdk_oks_classic_pocket = 2131230917;
        public static final int ssdk_oks_classic_progressbar = 2131230918;
        public static final int ssdk_oks_classic_qq = 2131230919;
        public static final int ssdk_oks_classic_qzone = 2131230920;
        public static final int ssdk_oks_classic_renren = 2131230921;
        public static final int ssdk_oks_classic_shortmessage = 2131230922;
        public static final int ssdk_oks_classic_sinaweibo = 2131230923;
        public static final int ssdk_oks_classic_telegram = 2131230924;
        public static final int ssdk_oks_classic_tencentweibo = 2131230925;
        public static final int ssdk_oks_classic_tumblr = 2131230926;
        public static final int ssdk_oks_classic_twitter = 2131230927;
        public static final int ssdk_oks_classic_vkontakte = 2131230928;
        public static final int ssdk_oks_classic_wechat = 2131230929;
        public static final int ssdk_oks_classic_wechatfavorite = 2131230930;
        public static final int ssdk_oks_classic_wechatmoments = 2131230931;
        public static final int ssdk_oks_classic_whatsapp = 2131230932;
        public static final int ssdk_oks_classic_yixin = 2131230933;
        public static final int ssdk_oks_classic_yixinmoments = 2131230934;
        public static final int ssdk_oks_classic_youdao = 2131230935;
        public static final int ssdk_oks_classic_youtube = 2131230936;
        public static final int ssdk_title_div = 2131230937;
        public static final int ssdk_weibo_common_shadow_top = 2131230938;
        public static final int ssdk_weibo_empty_failed = 2131230939;

        private drawable() {
        }
    }

    public static final class array {
        public static final int smssdk_country_group_a = 2130903041;
        public static final int smssdk_country_group_b = 2130903042;
        public static final int smssdk_country_group_c = 2130903043;
        public static final int smssdk_country_group_d = 2130903044;
        public static final int smssdk_country_group_e = 2130903045;
        public static final int smssdk_country_group_f = 2130903046;
        public static final int smssdk_country_group_g = 2130903047;
        public static final int smssdk_country_group_h = 2130903048;
        public static final int smssdk_country_group_i = 2130903049;
        public static final int smssdk_country_group_j = 2130903050;
        public static final int smssdk_country_group_k = 2130903051;
        public static final int smssdk_country_group_l = 2130903052;
        public static final int smssdk_country_group_m = 2130903053;
        public static final int smssdk_country_group_n = 2130903054;
        public static final int smssdk_country_group_o = 2130903055;
        public static final int smssdk_country_group_p = 2130903056;
        public static final int smssdk_country_group_q = 2130903057;
        public static final int smssdk_country_group_r = 2130903058;
        public static final int smssdk_country_group_s = 2130903059;
        public static final int smssdk_country_group_t = 2130903060;
        public static final int smssdk_country_group_u = 2130903061;
        public static final int smssdk_country_group_v = 2130903062;
        public static final int smssdk_country_group_w = 2130903063;
        public static final int smssdk_country_group_x = 2130903064;
        public static final int smssdk_country_group_y = 2130903065;
        public static final int smssdk_country_group_z = 2130903066;

        private array() {
        }
    }

    public static final class layout {
        public static final int activity_derect_share = 2131492892;
        public static final int activity_main = 2131492893;
        public static final int logo = 2131492902;
        public static final int oglactivity = 2131492918;
        public static final int second = 2131492923;

        private layout() {
        }
    }

    public static final class menu {
        public static final int main = 2131558400;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_background = 2131623937;
        public static final int ic_launcher_foreground = 2131623938;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int action_settings = 2131689499;
        public static final int app_name = 2131689502;
        public static final int cancel = 2131689504;
        public static final int com_crashlytics_android_build_id = 2131689505;
        public static final int confirm = 2131689547;
        public static final int default_web_client_id = 2131689549;
        public static final int exit_game = 2131689550;
        public static final int exit_game_title = 2131689551;
        public static final int facebook_app_id = 2131689552;
        public static final int facebook_app_name = 2131689553;
        public static final int facebook_authorities = 2131689554;
        public static final int fb_login_protocol_scheme = 2131689559;
        public static final int firebase_database_url = 2131689561;
        public static final int game_services_client_id = 2131689562;
        public static final int game_services_project_id = 2131689563;
        public static final int gcm_defaultSenderId = 2131689564;
        public static final int google_api_key = 2131689565;
        public static final int google_app_id = 2131689566;
        public static final int google_crash_reporting_api_key = 2131689567;
        public static final int google_storage_bucket = 2131689568;
        public static final int gosettings = 2131689569;
        public static final int hello_world = 2131689576;
        public static final int permission_tip_content = 2131689585;
        public static final int project_id = 2131689586;
        public static final int server_client_id = 2131689590;
        public static final int set_permission = 2131689591;
        public static final int ssdk_alipay = 2131689592;
        public static final int ssdk_alipay_client_inavailable = 2131689593;
        public static final int ssdk_alipaymoments = 2131689594;
        public static final int ssdk_bluetooth = 2131689595;
        public static final int ssdk_dingding = 2131689596;
        public static final int ssdk_dont_keep_activitys_client = 2131689597;
        public static final int ssdk_douban = 2131689598;
        public static final int ssdk_dropbox = 2131689599;
        public static final int ssdk_email = 2131689600;
        public static final int ssdk_evernote = 2131689601;
        public static final int ssdk_facebook = 2131689602;
        public static final int ssdk_facebookmessenger = 2131689603;
        public static final int ssdk_facebookmessenger_client_inavailable = 2131689604;
        public static final int ssdk_flickr = 2131689605;
        public static final int ssdk_foursquare = 2131689606;
        public static final int ssdk_gender_female = 2131689607;
        public static final int ssdk_gender_male = 2131689608;
        public static final int ssdk_google_plus_client_inavailable = 2131689609;
        public static final int ssdk_googleplus = 2131689610;
        public static final int ssdk_instagram = 2131689611;
        public static final int ssdk_instagram_client_inavailable = 2131689612;
        public static final int ssdk_instapager_email_or_password_incorrect = 2131689613;
        public static final int ssdk_instapager_login_html = 2131689614;
        public static final int ssdk_instapaper = 2131689615;
        public static final int ssdk_instapaper_email = 2131689616;
        public static final int ssdk_instapaper_login = 2131689617;
        public static final int ssdk_instapaper_logining = 2131689618;
        public static final int ssdk_instapaper_pwd = 2131689619;
        public static final int ssdk_kaixin = 2131689620;
        public static final int ssdk_kakaostory = 2131689621;
        public static final int ssdk_kakaostory_client_inavailable = 2131689622;
        public static final int ssdk_kakaotalk = 2131689623;
        public static final int ssdk_kakaotalk_client_inavailable = 2131689624;
        public static final int ssdk_laiwang = 2131689625;
        public static final int ssdk_laiwang_client_inavailable = 2131689626;
        public static final int ssdk_laiwangmoments = 2131689627;
        public static final int ssdk_line = 2131689628;
        public static final int ssdk_line_client_inavailable = 2131689629;
        public static final int ssdk_linkedin = 2131689630;
        public static final int ssdk_meipai = 2131689631;
        public static final int ssdk_mingdao = 2131689632;
        public static final int ssdk_mingdao_share_content = 2131689633;
        public static final int ssdk_neteasemicroblog = 2131689634;
        public static final int ssdk_oks_cancel = 2131689635;
        public static final int ssdk_oks_confirm = 2131689636;
        public static final int ssdk_oks_contacts = 2131689637;
        public static final int ssdk_oks_multi_share = 2131689638;
        public static final int ssdk_oks_pull_to_refresh = 2131689639;
        public static final int ssdk_oks_refreshing = 2131689640;
        public static final int ssdk_oks_release_to_refresh = 2131689641;
        public static final int ssdk_oks_share = 2131689642;
        public static final int ssdk_oks_share_canceled = 2131689643;
        public static final int ssdk_oks_share_completed = 2131689644;
        public static final int ssdk_oks_share_failed = 2131689645;
        public static final int ssdk_oks_sharing = 2131689646;
        public static final int ssdk_pinterest = 2131689647;
        public static final int ssdk_pinterest_client_inavailable = 2131689648;
        public static final int ssdk_plurk = 2131689649;
        public static final int ssdk_pocket = 2131689650;
        public static final int ssdk_qq = 2131689651;
        public static final int ssdk_qq_client_inavailable = 2131689652;
        public static final int ssdk_qzone = 2131689653;
        public static final int ssdk_renren = 2131689654;
        public static final int ssdk_share_to_facebook = 2131689655;
        public static final int ssdk_share_to_googleplus = 2131689656;
        public static final int ssdk_share_to_mingdao = 2131689657;
        public static final int ssdk_share_to_qq = 2131689658;
        public static final int ssdk_share_to_qzone = 2131689659;
        public static final int ssdk_share_to_qzone_default = 2131689660;
        public static final int ssdk_share_to_youtube = 2131689661;
        public static final int ssdk_shortmessage = 2131689662;
        public static final int ssdk_sina_web_close = 2131689663;
        public static final int ssdk_sina_web_login_title = 2131689664;
        public static final int ssdk_sina_web_net_error = 2131689665;
        public static final int ssdk_sina_web_refresh = 2131689666;
        public static final int ssdk_sina_web_title = 2131689667;
        public static final int ssdk_sinaweibo = 2131689668;
        public static final int ssdk_sms_btn_next = 2131689669;
        public static final int ssdk_sms_btn_sende_voice = 2131689670;
        public static final int ssdk_sms_btn_submit = 2131689671;
        public static final int ssdk_sms_china = 2131689672;
        public static final int ssdk_sms_choose_country = 2131689673;
        public static final int ssdk_sms_code = 2131689674;
        public static final int ssdk_sms_country_search = 2131689675;
        public static final int ssdk_sms_dialog_btn_back = 2131689676;
        public static final int ssdk_sms_dialog_btn_cancel = 2131689677;
        public static final int ssdk_sms_dialog_btn_login = 2131689678;
        public static final int ssdk_sms_dialog_btn_ok = 2131689679;
        public static final int ssdk_sms_dialog_btn_sure = 2131689680;
        public static final int ssdk_sms_dialog_btn_wait = 2131689681;
        public static final int ssdk_sms_dialog_close_identify_page = 2131689682;
        public static final int ssdk_sms_dialog_confirm_des = 2131689683;
        public static final int ssdk_sms_dialog_confirm_title = 2131689684;
        public static final int ssdk_sms_dialog_error_code = 2131689685;
        public static final int ssdk_sms_dialog_error_des = 2131689686;
        public static final int ssdk_sms_dialog_error_desc_100 = 2131689687;
        public static final int ssdk_sms_dialog_error_desc_101 = 2131689688;
        public static final int ssdk_sms_dialog_error_desc_102 = 2131689689;
        public static final int ssdk_sms_dialog_error_desc_103 = 2131689690;
        public static final int ssdk_sms_dialog_error_desc_104 = 2131689691;
        public static final int ssdk_sms_dialog_error_desc_105 = 2131689692;
        public static final int ssdk_sms_dialog_error_desc_106 = 2131689693;
        public static final int ssdk_sms_dialog_error_desc_107 = 2131689694;
        public static final int ssdk_sms_dialog_error_desc_108 = 2131689695;
        public static final int ssdk_sms_dialog_error_desc_109 = 2131689696;
        public static final int ssdk_sms_dialog_error_title = 2131689697;
        public static final int ssdk_sms_dialog_login_success = 2131689698;
        public static final int ssdk_sms_dialog_net_error = 2131689699;
        public static final int ssdk_sms_dialog_send_success = 2131689700;
        public static final int ssdk_sms_dialog_smart_dec = 2131689701;
        public static final int ssdk_sms_dialog_smart_title = 2131689702;
        public static final int ssdk_sms_dialog_system_error = 2131689703;
        public static final int ssdk_sms_dialog_voice_text = 2131689704;
        public static final int ssdk_sms_input_code_hint = 2131689705;
        public static final int ssdk_sms_input_phone_hint = 2131689706;
        public static final int ssdk_sms_input_voice_code = 2131689707;
        public static final int ssdk_sms_login = 2131689708;
        public static final int ssdk_sms_phone = 2131689709;
        public static final int ssdk_sms_send_again = 2131689710;
        public static final int ssdk_sms_top_identify_text = 2131689711;
        public static final int ssdk_sms_top_text = 2131689712;
        public static final int ssdk_sms_zone = 2131689713;
        public static final int ssdk_sohumicroblog = 2131689714;
        public static final int ssdk_sohusuishenkan = 2131689715;
        public static final int ssdk_symbol_ellipsis = 2131689716;
        public static final int ssdk_telegram = 2131689717;
        public static final int ssdk_telegram_client_inavailable = 2131689718;
        public static final int ssdk_tencentweibo = 2131689719;
        public static final int ssdk_tumblr = 2131689720;
        public static final int ssdk_twitter = 2131689721;
        public static final int ssdk_use_login_button = 2131689722;
        public static final int ssdk_vkontakte = 2131689723;
        public static final int ssdk_website = 2131689724;
        public static final int ssdk_wechat = 2131689725;
        public static final int ssdk_wechat_client_inavailable = 2131689726;
        public static final int ssdk_wechatfavorite = 2131689727;
        public static final int ssdk_wechatmoments = 2131689728;
        public static final int ssdk_weibo_oauth_regiseter = 2131689729;
        public static final int ssdk_weibo_upload_content = 2131689730;
        public static final int ssdk_whatsapp = 2131689731;
        public static final int ssdk_whatsapp_client_inavailable = 2131689732;
        public static final int ssdk_yixin = 2131689733;
        public static final int ssdk_yixin_client_inavailable = 2131689734;
        public static final int ssdk_yixinmoments = 2131689735;
        public static final int ssdk_youdao = 2131689736;
        public static final int ssdk_youtube = 2131689737;
        public static final int suretoexit = 2131689739;
        public static final int tip = 2131689749;
        public static final int title_activity_login = 2131689750;
        public static final int twitter_key = 2131689751;
        public static final int twitter_secret = 2131689752;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131755014;
        public static final int AppTheme = 2131755015;

        private style() {
        }
    }

    public static final class id {
        public static final int action_settings = 2131296312;
        public static final int imageBitmap = 2131296396;
        public static final int linearLayout1 = 2131296406;
        public static final int ssdk_sina_web_title_id = 2131296475;
        public static final int ssdk_sms_id_clCountry = 2131296476;
        public static final int ssdk_sms_id_et_put_identify = 2131296477;
        public static final int ssdk_sms_id_ivSearch = 2131296478;
        public static final int ssdk_sms_id_iv_clear = 2131296479;
        public static final int ssdk_sms_id_llSearch = 2131296480;
        public static final int ssdk_sms_id_llTitle = 2131296481;
        public static final int ssdk_sms_id_ll_back = 2131296482;
        public static final int ssdk_sms_id_tv_title = 2131296483;

        private id() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2131886082;

        private xml() {
        }
    }
}
