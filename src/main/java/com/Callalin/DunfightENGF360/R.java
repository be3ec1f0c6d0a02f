package com.Callalin.DunfightENGF360;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int background_2=0x7f020000;
        public static final int bg_background=0x7f020001;
        public static final int bg_frame_left=0x7f020002;
        public static final int bg_frame_right=0x7f020003;
        public static final int bg_payment=0x7f020004;
        public static final int bg_right_text=0x7f020005;
        public static final int bnv_bg_sel=0x7f020006;
        public static final int bnv_bg_ui=0x7f020007;
        public static final int bnv_btn_no=0x7f020008;
        public static final int bnv_btn_none=0x7f020009;
        public static final int bnv_btn_yes=0x7f02000a;
        public static final int bnv_rect_sel=0x7f02000b;
        public static final int bnv_rect_sel_off=0x7f02000c;
        public static final int bnv_rect_sel_on=0x7f02000d;
        public static final int bnv_ui_serabox=0x7f02000e;
        public static final int btn_8pay=0x7f02000f;
        public static final int btn_close=0x7f020010;
        public static final int btn_paytype1=0x7f020011;
        public static final int btn_paytype2=0x7f020012;
        public static final int btn_paytype3=0x7f020013;
        public static final int btn_paytype4=0x7f020014;
        public static final int btn_selectpay=0x7f020015;
        public static final int btn_sms_pay=0x7f020016;
        public static final int button_act=0x7f020017;
        public static final int button_de=0x7f020018;
        public static final int check_act=0x7f020019;
        public static final int check_de=0x7f02001a;
        public static final int gc_bg_small=0x7f02001b;
        public static final int gc_billing_blue=0x7f02001c;
        public static final int gc_billing_blue_selector=0x7f02001d;
        public static final int gc_billing_cancel=0x7f02001e;
        public static final int gc_billing_cancel_hl=0x7f02001f;
        public static final int gc_billing_cancel_selector=0x7f020020;
        public static final int gc_billing_cancel_unenabled=0x7f020021;
        public static final int gc_billing_green=0x7f020022;
        public static final int gc_billing_green_selector=0x7f020023;
        public static final int gc_billing_hl=0x7f020024;
        public static final int gc_billing_red=0x7f020025;
        public static final int gc_billing_red_selector=0x7f020026;
        public static final int gc_billing_unenabled=0x7f020027;
        public static final int gc_cmgc_logo_s=0x7f020028;
        public static final int gc_gamehall=0x7f020029;
        public static final int gc_logo=0x7f02002a;
        public static final int gc_more_game=0x7f02002b;
        public static final int icon=0x7f02002c;
        public static final int img_payment1=0x7f02002d;
        public static final int img_payment2=0x7f02002e;
        public static final int loading=0x7f02002f;
    }
    public static final class id {
        public static final int Edit=0x7f07000d;
        public static final int ImageView01=0x7f07000f;
        public static final int MainFrameLayout=0x7f070000;
        public static final int PayLayout=0x7f070001;
        public static final int ProgressBar01=0x7f070010;
        public static final int bgbg_payment=0x7f070002;
        public static final int bgbg_payment2=0x7f070003;
        public static final int bnmediaview=0x7f070023;
        public static final int btn8pay=0x7f070005;
        public static final int btnNext=0x7f070020;
        public static final int btnmycera=0x7f070014;
        public static final int btnno=0x7f07001e;
        public static final int btnpaytype1=0x7f070008;
        public static final int btnpaytype2=0x7f070009;
        public static final int btnpaytype3=0x7f07000a;
        public static final int btnpaytype4=0x7f07000b;
        public static final int btnselectpay=0x7f070006;
        public static final int btnsera1=0x7f070016;
        public static final int btnsera2=0x7f070017;
        public static final int btnsera3=0x7f070018;
        public static final int btnsera4=0x7f070019;
        public static final int btnsera5=0x7f07001a;
        public static final int btnsera6=0x7f07001b;
        public static final int btnsera7=0x7f07001c;
        public static final int btnyes=0x7f07001d;
        public static final int content_text=0x7f070013;
        public static final int content_title=0x7f070011;
        public static final int custom_progressbar=0x7f070012;
        public static final int img_payment1=0x7f070004;
        public static final int img_payment2=0x7f070007;
        public static final int layout01=0x7f07000e;
        public static final int scrollView1=0x7f070015;
        public static final int textView1=0x7f07001f;
        public static final int tvString=0x7f070021;
        public static final int tvString2=0x7f070022;
        public static final int webview=0x7f07000c;
    }
    public static final class layout {
        public static final int admob=0x7f030000;
        public static final int buttonevent=0x7f030001;
        public static final int chinapayment=0x7f030002;
        public static final int customwebview=0x7f030003;
        public static final int keyboard=0x7f030004;
        public static final int main=0x7f030005;
        public static final int notification=0x7f030006;
        public static final int paysel=0x7f030007;
        public static final int provision=0x7f030008;
        public static final int videolayout=0x7f030009;
    }
    public static final class raw {
        public static final int assets=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f05003d;
        public static final int g_class_name=0x7f050000;
        public static final int gc_billing_check_network=0x7f050018;
        public static final int gc_billing_cmgc_game_tag=0x7f05001b;
        public static final int gc_billing_dialog_cancel=0x7f050037;
        public static final int gc_billing_dialog_clear=0x7f050034;
        public static final int gc_billing_dialog_exit=0x7f050032;
        public static final int gc_billing_dialog_getting_verifycode=0x7f050039;
        public static final int gc_billing_dialog_getverifycode_again=0x7f050038;
        public static final int gc_billing_dialog_handling=0x7f05003a;
        public static final int gc_billing_dialog_point=0x7f05003b;
        public static final int gc_billing_dialog_positive=0x7f050036;
        public static final int gc_billing_dialog_reject=0x7f050035;
        public static final int gc_billing_dialog_sure=0x7f050033;
        public static final int gc_billing_error_network=0x7f050011;
        public static final int gc_billing_exit_tip=0x7f050030;
        public static final int gc_billing_fail=0x7f050014;
        public static final int gc_billing_fail_phone=0x7f05001d;
        public static final int gc_billing_fail_vericode=0x7f05001e;
        public static final int gc_billing_gamehall=0x7f05002b;
        public static final int gc_billing_get_vericode=0x7f05002d;
        public static final int gc_billing_info_sms_1=0x7f050008;
        public static final int gc_billing_info_sms_2=0x7f050009;
        public static final int gc_billing_info_sms_3=0x7f05000a;
        public static final int gc_billing_info_sms_4=0x7f05000b;
        public static final int gc_billing_info_sms_6=0x7f05000c;
        public static final int gc_billing_info_sms_7=0x7f05000d;
        public static final int gc_billing_info_sms_8=0x7f05000e;
        public static final int gc_billing_info_sms_9=0x7f05000f;
        public static final int gc_billing_info_sms_a=0x7f050010;
        public static final int gc_billing_invalid_china_mobile_card=0x7f05001c;
        public static final int gc_billing_is_no_network_tip=0x7f050031;
        public static final int gc_billing_is_no_sound=0x7f050004;
        public static final int gc_billing_islow_version=0x7f050003;
        public static final int gc_billing_more=0x7f05002a;
        public static final int gc_billing_more_time_error=0x7f050027;
        public static final int gc_billing_net_contacts=0x7f050028;
        public static final int gc_billing_net_contacts_error=0x7f050029;
        public static final int gc_billing_net_phone=0x7f050025;
        public static final int gc_billing_net_phone_2=0x7f050026;
        public static final int gc_billing_net_verifycode=0x7f050022;
        public static final int gc_billing_net_verifycode_1=0x7f050023;
        public static final int gc_billing_net_verifycode_2=0x7f050024;
        public static final int gc_billing_network_airplane=0x7f050019;
        public static final int gc_billing_network_multi=0x7f05001a;
        public static final int gc_billing_no_charge=0x7f05001f;
        public static final int gc_billing_no_network_tip=0x7f05002e;
        public static final int gc_billing_no_phone_number=0x7f050021;
        public static final int gc_billing_no_simcard=0x7f050016;
        public static final int gc_billing_no_vericode=0x7f050020;
        public static final int gc_billing_ok=0x7f050012;
        public static final int gc_billing_ok_history=0x7f050013;
        public static final int gc_billing_open_network_tip=0x7f05002f;
        public static final int gc_billing_package_id=0x7f050001;
        public static final int gc_billing_package_name=0x7f050002;
        public static final int gc_billing_purchase=0x7f05002c;
        public static final int gc_billing_require=0x7f050015;
        public static final int gc_billing_sending=0x7f050007;
        public static final int gc_billing_simcard_unavailable=0x7f050017;
        public static final int gc_billing_title=0x7f050005;
        public static final int gc_billing_title_2=0x7f050006;
        public static final int hello=0x7f05003c;
        public static final int nexon=0x7f05003e;
        public static final int nexon2=0x7f05003f;
    }
    public static final class style {
        public static final int Theme_billing_dialog=0x7f060000;
    }
}
