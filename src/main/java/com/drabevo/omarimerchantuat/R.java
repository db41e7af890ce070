package com.drabevo.omarimerchantuat;

/** Application resources class */
public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131034142;
        public static int button_background = 2131034149;
        public static int button_cancel = 2131034150;
        public static int button_paygo_menu_background = 2131034153;
        public static int ic_launcher_background = 2131034181;
        public static int purple_200 = 2131034231;
        public static int purple_500 = 2131034232;
        public static int purple_700 = 2131034233;
        public static int teal_200 = 2131034246;
        public static int teal_700 = 2131034247;
        public static int white = 2131034250;

        private color() {
        }

    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131099723;
        public static int activity_vertical_margin = 2131099724;

        private dimen() {
        }

    }

    public static final class drawable {
        public static int bottom_line = 2131165277;
        public static int cross = 2131165278;
        public static int ic_dashboard_black_24dp = 2131165285;
        public static int ic_home_black_24dp = 2131165286;
        public static int ic_launcher_background = 2131165287;
        public static int ic_launcher_foreground = 2131165288;
        public static int ic_notifications_black_24dp = 2131165292;
        public static int pending = 2131165308;
        public static int round_button_green = 2131165309;
        public static int round_button_red = 2131165310;
        public static int roundedbutton = 2131165311;
        public static int tick = 2131165312;

        private drawable() {
        }

    }

    public static final class id {
        public static int button_enter_amount_0 = 2131230757;
        public static int button_enter_amount_1 = 2131230758;
        public static int button_enter_amount_2 = 2131230759;
        public static int button_enter_amount_3 = 2131230760;
        public static int button_enter_amount_4 = 2131230761;
        public static int button_enter_amount_5 = 2131230762;
        public static int button_enter_amount_6 = 2131230763;
        public static int button_enter_amount_7 = 2131230764;
        public static int button_enter_amount_8 = 2131230765;
        public static int button_enter_amount_9 = 2131230766;
        public static int button_enter_amount_C = 2131230767;
        public static int button_enter_amount_cancel = 2131230768;
        public static int button_enter_amount_confirm = 2131230769;
        public static int button_enter_amount_spacer = 2131230770;
        public static int button_enter_text_cancel = 2131230771;
        public static int button_enter_text_confirm = 2131230772;
        public static int button_in_progress_go_back = 2131230773;
        public static int button_paygo_create_go_back = 2131230774;
        public static int button_paygo_menu_create_payment = 2131230775;
        public static int button_paygo_menu_view_transactions = 2131230776;
        public static int button_payment_history_go_back = 2131230777;
        public static int button_scan_code = 2131230778;
        public static int button_tran_result_go_back = 2131230779;
        public static int button_tran_result_print = 2131230780;
        public static int container = 2131230791;
        public static int date_detail = 2131230797;
        public static int frag_select_currency_usd = 2131230822;
        public static int frag_select_currency_zwl = 2131230823;
        public static int fragment_container_view = 2131230824;
        public static int fragment_processing_text = 2131230825;
        public static int idBtnPickDate = 2131230834;
        public static int idBtnPrintAll = 2131230835;
        public static int idTVSelectedDate = 2131230836;
        public static int imageView = 2131230839;
        public static int imageViewCross = 2131230840;
        public static int in_progress_amount_display = 2131230841;
        public static int in_progress_paygo_code = 2131230842;
        public static int in_progress_paygo_connected = 2131230843;
        public static int in_progress_paygo_status = 2131230844;
        public static int layout_enter_amount = 2131230851;
        public static int mobile_navigation = 2131230862;
        public static int narration_detail = 2131230866;
        public static int nav_host_fragment = 2131230868;
        public static int nav_view = 2131230869;
        public static int navigation_dashboard = 2131230870;
        public static int navigation_home = 2131230872;
        public static int navigation_notifications = 2131230873;
        public static int paygo_button = 2131230886;
        public static int paygo_id_detail = 2131230887;
        public static int paygo_in_progress_qr = 2131230888;
        public static int payment_reference_detail = 2131230889;
        public static int select_currency = 2131230917;
        public static int text_dashboard = 2131230951;
        public static int text_notifications = 2131230953;
        public static int tran_list = 2131230964;
        public static int tran_list_view_amount = 2131230965;
        public static int tran_list_view_date = 2131230966;
        public static int tran_list_view_short_desc = 2131230967;
        public static int tran_list_view_status = 2131230968;
        public static int tran_result_display = 2131230969;
        public static int tran_result_tran_content = 2131230970;
        public static int tran_result_tran_heading = 2131230971;
        public static int txt_view_enter_amount = 2131230977;
        public static int txt_view_enter_amount_prompt = 2131230978;
        public static int txt_view_enter_content = 2131230979;
        public static int txt_view_enter_text_heading = 2131230980;
        public static int version = 2131230985;

        private id() {
        }

    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int activity_paygo_create_payment = 2131427357;
        public static int activity_paygo_in_progress = 2131427358;
        public static int activity_paygo_menu = 2131427359;
        public static int activity_paygo_payment_history = 2131427360;
        public static int activity_paygo_scan_code = 2131427361;
        public static int activity_paygo_tran_result = 2131427362;
        public static int fragment_dashboard = 2131427377;
        public static int fragment_enter_amount = 2131427378;
        public static int fragment_enter_text = 2131427379;
        public static int fragment_home = 2131427380;
        public static int fragment_notifications = 2131427381;
        public static int fragment_processing = 2131427382;
        public static int fragment_select_currency = 2131427383;
        public static int tran_list_view = 2131427405;

        private layout() {
        }

    }

    public static final class menu {
        public static int bottom_nav_menu = 2131492864;

        private menu() {
        }

    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {
        }

    }

    public static final class navigation {
        public static int mobile_navigation = 2131623936;

        private navigation() {
        }

    }

    public static final class string {
        public static int api_key = 2131689511;
        public static int app_name = 2131689512;
        public static int app_version = 2131689513;
        public static int button_text_cancel = 2131689516;
        public static int button_text_confirm = 2131689517;
        public static int button_text_done = 2131689518;
        public static int button_text_home = 2131689519;
        public static int button_text_paygo = 2131689520;
        public static int button_text_print = 2131689521;
        public static int cabs_merchant_preferences = 2131689522;
        public static int complete_success = 2131689525;
        public static int date_detail = 2131689526;
        public static int date_label = 2131689527;
        public static int environment = 2131689528;
        public static int hello_blank_fragment = 2131689531;
        public static int narration_detail = 2131689534;
        public static int narration_label = 2131689535;
        public static int paygo_id_detail = 2131689543;
        public static int paygo_id_label = 2131689544;
        public static int payment_reference_detail = 2131689545;
        public static int payment_reference_label = 2131689546;
        public static int title_dashboard = 2131689549;
        public static int title_home = 2131689550;
        public static int title_notifications = 2131689551;

        private string() {
        }

    }

    public static final class style {
        public static int Theme_CabsMerchant = 2131755341;

        private style() {
        }

    }

}
