package fenlelin.RLib;

/**
 * RLIbのRクラス。RLIbのリソースはすべてここに含まれている。
 */
public final class R {

    public static final class attr {
        public static final int typeface_index = 2130771968;
        public static final int typeface_name = 2130771969;
    }

    public static final class color {
        public static final int aliceblue = 2131165212;
        public static final int antiquewhite = 2131165197;
        public static final int aqua = 2131165234;
        public static final int aquamarine = 2131165250;
        public static final int azure = 2131165211;
        public static final int beige = 2131165267;
        public static final int bisque = 2131165200;
        public static final int black = 2131165184;
        public static final int blanchedalmond = 2131165199;
        public static final int blue = 2131165223;
        public static final int blueviolet = 2131165320;
        public static final int brown = 2131165288;
        public static final int burlywood = 2131165272;
        public static final int cadetblue = 2131165239;
        public static final int chartreuse = 2131165256;
        public static final int chocolate = 2131165283;
        public static final int coral = 2131165296;
        public static final int cornflowerblue = 2131165225;
        public static final int cornsilk = 2131165266;
        public static final int crimson = 2131165300;
        public static final int cyan = 2131165233;
        public static final int darkblue = 2131165221;
        public static final int darkcyan = 2131165240;
        public static final int darkgoldenrod = 2131165282;
        public static final int darkgray = 2131165187;
        public static final int darkgreen = 2131165243;
        public static final int darkkhaki = 2131165264;
        public static final int darkmagenta = 2131165316;
        public static final int darkolivegreen = 2131165261;
        public static final int darkorange = 2131165279;
        public static final int darkorchid = 2131165314;
        public static final int darkred = 2131165287;
        public static final int darksalmon = 2131165292;
        public static final int darkseagreen = 2131165249;
        public static final int darkslateblue = 2131165319;
        public static final int darkslategray = 2131165242;
        public static final int darkturquoise = 2131165237;
        public static final int darkviolet = 2131165315;
        public static final int deeppink = 2131165302;
        public static final int deepskyblue = 2131165226;
        public static final int dimgray = 2131165185;
        public static final int dodgerblue = 2131165224;
        public static final int firebrick = 2131165289;
        public static final int floralwhite = 2131165195;
        public static final int forestgreen = 2131165245;
        public static final int fuchsia = 2131165309;
        public static final int gainsboro = 2131165190;
        public static final int ghostwhite = 2131165194;
        public static final int gold = 2131165276;
        public static final int goldenrod = 2131165280;
        public static final int gray = 2131165186;
        public static final int green = 2131165244;
        public static final int greenyellow = 2131165257;
        public static final int honeydew = 2131165209;
        public static final int hotpink = 2131165303;
        public static final int indianred = 2131165290;
        public static final int indigo = 2131165318;
        public static final int ivory = 2131165208;
        public static final int khaki = 2131165274;
        public static final int lavender = 2131165213;
        public static final int lavenderblush = 2131165205;
        public static final int lawngreen = 2131165255;
        public static final int lemonchiffon = 2131165270;
        public static final int lightblue = 2131165229;
        public static final int lightcoral = 2131165293;
        public static final int lightcyan = 2131165232;
        public static final int lightgoldenrodyellow = 2131165269;
        public static final int lightgreen = 2131165252;
        public static final int lightgrey = 2131165189;
        public static final int lightpink = 2131165306;
        public static final int lightsalmon = 2131165295;
        public static final int lightseagreen = 2131165238;
        public static final int lightskyblue = 2131165227;
        public static final int lightslategray = 2131165215;
        public static final int lightsteelblue = 2131165214;
        public static final int lightyellow = 2131165268;
        public static final int lime = 2131165258;
        public static final int limegreen = 2131165259;
        public static final int linen = 2131165196;
        public static final int magenta = 2131165308;
        public static final int maroon = 2131165286;
        public static final int mediumaquamarine = 2131165248;
        public static final int mediumblue = 2131165222;
        public static final int mediumorchid = 2131165313;
        public static final int mediumpurple = 2131165321;
        public static final int mediumseagreen = 2131165247;
        public static final int mediumslateblue = 2131165323;
        public static final int mediumspringgreen = 2131165254;
        public static final int mediumturquoise = 2131165236;
        public static final int mediumvioletred = 2131165301;
        public static final int midnightblue = 2131165219;
        public static final int mintcream = 2131165210;
        public static final int mistyrose = 2131165204;
        public static final int moccasin = 2131165201;
        public static final int navajowhite = 2131165202;
        public static final int navy = 2131165220;
        public static final int oldlace = 2131165207;
        public static final int olive = 2131165263;
        public static final int olivedrab = 2131165262;
        public static final int orange = 2131165277;
        public static final int orangered = 2131165298;
        public static final int orchid = 2131165312;
        public static final int palegoldenrod = 2131165265;
        public static final int palegreen = 2131165251;
        public static final int paleturquoise = 2131165231;
        public static final int palevioletred = 2131165304;
        public static final int papayawhip = 2131165198;
        public static final int peachpuff = 2131165203;
        public static final int peru = 2131165281;
        public static final int pink = 2131165305;
        public static final int plum = 2131165311;
        public static final int powderblue = 2131165230;
        public static final int purple = 2131165317;
        public static final int red = 2131165299;
        public static final int rosybrown = 2131165291;
        public static final int royalblue = 2131165218;
        public static final int saddlebrown = 2131165285;
        public static final int salmon = 2131165294;
        public static final int sandybrown = 2131165278;
        public static final int seagreen = 2131165246;
        public static final int seashell = 2131165206;
        public static final int sienna = 2131165284;
        public static final int silver = 2131165188;
        public static final int skyblue = 2131165228;
        public static final int slateblue = 2131165322;
        public static final int slategray = 2131165216;
        public static final int snow = 2131165193;
        public static final int springgreen = 2131165253;
        public static final int steelblue = 2131165217;
        public static final int tan = 2131165273;
        public static final int teal = 2131165241;
        public static final int thistle = 2131165307;
        public static final int tomato = 2131165297;
        public static final int turquoise = 2131165235;
        public static final int violet = 2131165310;
        public static final int wheat = 2131165271;
        public static final int white = 2131165192;
        public static final int whitesmoke = 2131165191;
        public static final int yellow = 2131165275;
        public static final int yellowgreen = 2131165260;
    }

    public static final class drawable {
        public static final int r_disp_image_error = 2130837550;
        public static final int r_pass_btn_back = 2130837551;
        public static final int r_pass_btn_back_on = 2130837552;
        public static final int r_pass_btn_blank = 2130837553;
        public static final int r_pass_btn_blank_on = 2130837554;
        public static final int r_pass_btn_delete = 2130837555;
        public static final int r_pass_btn_delete_on = 2130837556;
        public static final int r_pass_btn_num_0 = 2130837557;
        public static final int r_pass_btn_num_0_on = 2130837558;
        public static final int r_pass_btn_num_1 = 2130837559;
        public static final int r_pass_btn_num_1_on = 2130837560;
        public static final int r_pass_btn_num_2 = 2130837561;
        public static final int r_pass_btn_num_2_on = 2130837562;
        public static final int r_pass_btn_num_3 = 2130837563;
        public static final int r_pass_btn_num_3_on = 2130837564;
        public static final int r_pass_btn_num_4 = 2130837565;
        public static final int r_pass_btn_num_4_on = 2130837566;
        public static final int r_pass_btn_num_5 = 2130837567;
        public static final int r_pass_btn_num_5_on = 2130837568;
        public static final int r_pass_btn_num_6 = 2130837569;
        public static final int r_pass_btn_num_6_on = 2130837570;
        public static final int r_pass_btn_num_7 = 2130837571;
        public static final int r_pass_btn_num_7_on = 2130837572;
        public static final int r_pass_btn_num_8 = 2130837573;
        public static final int r_pass_btn_num_8_on = 2130837574;
        public static final int r_pass_btn_num_9 = 2130837575;
        public static final int r_pass_btn_num_9_on = 2130837576;
        public static final int r_selector_pass_btn_back = 2130837577;
        public static final int r_selector_pass_btn_del = 2130837578;
        public static final int r_selector_pass_btn_num0 = 2130837579;
        public static final int r_selector_pass_btn_num1 = 2130837580;
        public static final int r_selector_pass_btn_num2 = 2130837581;
        public static final int r_selector_pass_btn_num3 = 2130837582;
        public static final int r_selector_pass_btn_num4 = 2130837583;
        public static final int r_selector_pass_btn_num5 = 2130837584;
        public static final int r_selector_pass_btn_num6 = 2130837585;
        public static final int r_selector_pass_btn_num7 = 2130837586;
        public static final int r_selector_pass_btn_num8 = 2130837587;
        public static final int r_selector_pass_btn_num9 = 2130837588;
        public static final int transparent_background = 2130837592;
        public static final int news_notification_icon = 2130837549;
    }

    public static final class id {
        public static final int ivPass1 = 2131230755;
        public static final int ivPass2 = 2131230756;
        public static final int ivPass3 = 2131230757;
        public static final int ivPass4 = 2131230758;
        public static final int ivnum1 = 2131230759;
        public static final int ivnum2 = 2131230760;
        public static final int ivnum3 = 2131230761;
        public static final int ivnum4 = 2131230762;
        public static final int ivnum5 = 2131230763;
        public static final int ivnum6 = 2131230764;
        public static final int ivnum7 = 2131230765;
        public static final int ivnum8 = 2131230766;
        public static final int ivnum9 = 2131230767;
        public static final int ivback = 2131230768;
        public static final int id_notification_disp_news = 2131230720;
        public static final int id_notification_disp_news2 = 2131230721;
        public static final int id_notification_gcm_message = 2131230722;
        public static final int id_notification_force_update = 2131230723;
        public static final int ivnum0 = 2131230769;
        public static final int ivdel = 2131230770;
        public static final int llAdView = 2131230771;
        public static final int ivSplash = 2131230772;
        public static final int rl_progress_bar = 2131230773;
        public static final int pb_horizen = 2131230775;
        public static final int pb_small = 2131230774;
        public static final int tv_pb_upmsg = 2131230777;
        public static final int ll_web_view = 2131230778;
        public static final int progressBar1 = 2131230727;
        public static final int llEndRectangle = 2131230735;
        public static final int tvMessage = 2131230732;
        public static final int llPassInput = 2131230754;
        public static final int wvWeb = 2131230779;
        public static final int llWebView = 2131230753;
        public static final int linearLayout3 = 2131230776;
    }

    public static final class layout {
        public static final int r_activity_notification_news;
        public static final int r_activity_password = 2130903049;
        public static final int r_activity_splash = 2130903050;
        public static final int r_fragment_webview = 2130903051;
        public static final int r_view_end_rectangle = 2130903052;
        public static final int r_web_view_pbbig = 2130903053;
        public static final int r_web_view_pbnone = 2130903054;
        public static final int r_web_view_pbsmall = 2130903055;

		static {
			r_activity_notification_news = 2130903048;
		}
    }

    public static final class string {
        public static final int review_please_msg = 2131034136;
        public static final int review_please_title = 2131034135;
        public static final int rlib_str_app_Introduction_func = 2131034125;
        public static final int rlib_str_app_end = 2131034122;
        public static final int rlib_str_app_end_msg = 2131034124;
        public static final int rlib_str_app_end_title = 2131034123;
        public static final int rlib_str_atode = 2131034139;
        public static final int rlib_str_cancel = 2131034117;
        public static final int rlib_str_delete = 2131034116;
        public static final int rlib_str_igo_hyoujisinai = 2131034138;
        public static final int rlib_str_kakunin = 2131034119;
        public static final int rlib_str_kakutei = 2131034115;
        public static final int rlib_str_kyouryoku_suru = 2131034137;
        public static final int rlib_str_no = 2131034121;
        public static final int rlib_str_retry = 2131034118;
        public static final int rlib_str_yes = 2131034120;
        public static final int rlib_package_name = 2131034114;
        public static final int loading = 2131034134;
        public static final int get_image_error = 2131034126;
        public static final int default_error_msg = 2131034127;
        public static final int camera_app_no_install_error_msg = 2131034128;
        public static final int camera_app_capture = 2131034129;
        public static final int gallery_select_capture = 2131034130;
        public static final int sound_ringtone_select = 2131034131;
        public static final int sound_myfile_select = 2131034132;
        public static final int alarm_sound = 2131034133;
    }

    public static final class style {
        public static final int Theme_Transparent = 2131099649;
    }

    public static final class styleable {
        public static final int RTextView_typeface_index = 0;
        public static final int RTextView_typeface_name = 1;
        public static final int[] RTextView = { 0x7f010000, 0x7f010001, };
    }
}
