/*
 * Mirrors the generated R ids in nested classes named like R's own, so SDK code reaches each
 * listed resource through MYXRes. Each constant takes its value from the R field of the same name.
 * A resource that is renamed or deleted stops the build at its line here. A new resource is
 * reachable through MYXRes only after a matching line is added.
 */
package com.elteza.sdk.inner.base;

import com.elteza.sdk.R;

/** The SDK's resource ids, read from the generated R so that a missing resource fails the build. */
public class MYXRes {
    /**
     * In this class and in the classes below, every constant keeps the exact name of its R field,
     * so a search for either name finds both.
     */
    public static final class layout {
        public static final int myx_autoreset = R.layout.myx_autoreset;
        public static final int myx_binding_layout = R.layout.myx_binding_layout;
        public static final int myx_exitgame_layout = R.layout.myx_exitgame_layout;
        public static final int myx_first_middlelogin_layout = R.layout.myx_first_middlelogin_layout;
        public static final int myx_first_otherlogin = R.layout.myx_first_otherlogin;
        public static final int myx_floatdialog_view = R.layout.myx_floatdialog_view;
        public static final int myx_gg = R.layout.myx_gg;
        public static final int myx_login_layout = R.layout.myx_login_layout;
        public static final int myx_login_phone_layout = R.layout.myx_login_phone_layout;
        public static final int myx_notice = R.layout.myx_notice;
        public static final int myx_pay_layout = R.layout.myx_pay_layout;
        public static final int myx_realname_auth = R.layout.myx_realname_auth;
        public static final int myx_reg_layout = R.layout.myx_reg_layout;
        public static final int myx_reset = R.layout.myx_reset;
        public static final int myx_update = R.layout.myx_update;
        public static final int myx_vip = R.layout.myx_vip;
        public static final int myx_web_dialog = R.layout.myx_web_dialog;
        public static final int myx_xieyi_web_layout = R.layout.myx_xieyi_web_layout;
    }
    /**
     * View ids in alphabetical order; findViewById returns null when the id is not in the view it
     * searches.
     */
    public static final class id {
        /**
         * The binding_ group has phone and code fields, a get-code view and a submit view, the
         * same set that the phone login ids have under their own names.
         */
        public static final int binding_close_btn = R.id.binding_close_btn;
        public static final int binding_close_rl = R.id.binding_close_rl;
        public static final int binding_code_et = R.id.binding_code_et;
        public static final int binding_get_code = R.id.binding_get_code;
        public static final int binding_phone_et = R.id.binding_phone_et;
        public static final int binding_submit_tv = R.id.binding_submit_tv;
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_cancel_update = R.id.btn_cancel_update;
        public static final int btn_now = R.id.btn_now;
        public static final int edt_code = R.id.edt_code;
        public static final int edt_phone = R.id.edt_phone;
        public static final int edt_psw = R.id.edt_psw;
        public static final int exitgame_close_ll = R.id.exitgame_close_ll;
        public static final int float_accout_iv = R.id.float_accout_iv;
        public static final int float_logo_btn = R.id.float_logo_btn;
        public static final int float_logout_iv = R.id.float_logout_iv;
        public static final int float_menu_rl = R.id.float_menu_rl;
        public static final int float_share_iv = R.id.float_share_iv;
        public static final int iv_reset = R.id.iv_reset;
        public static final int ll_btn = R.id.ll_btn;
        /**
         * The myx_autoreset_ group has an account field, two pass fields, a submit view and a tip
         * view.
         */
        public static final int myx_autoreset_account_edt = R.id.myx_autoreset_account_edt;
        public static final int myx_autoreset_pass_edt = R.id.myx_autoreset_pass_edt;
        public static final int myx_autoreset_pass_edt2 = R.id.myx_autoreset_pass_edt2;
        public static final int myx_autoreset_submit_tv = R.id.myx_autoreset_submit_tv;
        public static final int myx_autoreset_tip_tv = R.id.myx_autoreset_tip_tv;
        public static final int myx_exit_ad_image = R.id.myx_exit_ad_image;
        /**
         * RunExample clicks this view, found through the exit dialog's window, after
         * GameActivity.exit.
         */
        public static final int myx_exitgame_btn = R.id.myx_exitgame_btn;
        public static final int myx_exitgame_cancel_btn = R.id.myx_exitgame_cancel_btn;
        public static final int myx_first_acclogin_ll = R.id.myx_first_acclogin_ll;
        public static final int myx_first_middlelogin_tv = R.id.myx_first_middlelogin_tv;
        public static final int myx_first_quickregist_ll = R.id.myx_first_quickregist_ll;
        public static final int myx_gg_nonet_ll = R.id.myx_gg_nonet_ll;
        public static final int myx_iv_close = R.id.myx_iv_close;
        public static final int myx_login_account_edt = R.id.myx_login_account_edt;
        public static final int myx_login_forget_tv = R.id.myx_login_forget_tv;
        public static final int myx_login_pass_edt = R.id.myx_login_pass_edt;
        public static final int myx_login_phone_back_rl = R.id.myx_login_phone_back_rl;
        public static final int myx_login_phone_bottom_ll = R.id.myx_login_phone_bottom_ll;
        /**
         * RunExample fills this field with the code the server issued for the phone typed into
         * myx_login_phone_number_edt.
         */
        public static final int myx_login_phone_code_edt = R.id.myx_login_phone_code_edt;
        public static final int myx_login_phone_comlogin_rl = R.id.myx_login_phone_comlogin_rl;
        /**
         * RunExample clicks this after typing the phone number, then waits until the server holds
         * a code for it.
         */
        public static final int myx_login_phone_get_code_tv = R.id.myx_login_phone_get_code_tv;
        /**
         * RunExample types the phone number into this field first.
         */
        public static final int myx_login_phone_number_edt = R.id.myx_login_phone_number_edt;
        public static final int myx_login_phone_prxieyi_textview = R.id.myx_login_phone_prxieyi_textview;
        public static final int myx_login_phone_quick_rl = R.id.myx_login_phone_quick_rl;
        public static final int myx_login_phone_seat2_view = R.id.myx_login_phone_seat2_view;
        public static final int myx_login_phone_seat_view = R.id.myx_login_phone_seat_view;
        /**
         * RunExample clicks this last, after the code is filled and the xieyi checkbox is ticked;
         * the login then ends with a non-null gSessionId.
         */
        public static final int myx_login_phone_submit_tv = R.id.myx_login_phone_submit_tv;
        public static final int myx_login_phone_tv = R.id.myx_login_phone_tv;
        public static final int myx_login_phone_xieyi_check_tv = R.id.myx_login_phone_xieyi_check_tv;
        /**
         * RunExample ticks this before it submits the phone login.
         */
        public static final int myx_login_phone_xieyi_checkbox = R.id.myx_login_phone_xieyi_checkbox;
        public static final int myx_login_phone_xieyi_layout = R.id.myx_login_phone_xieyi_layout;
        public static final int myx_login_phone_xieyi_textview = R.id.myx_login_phone_xieyi_textview;
        public static final int myx_login_prxieyi_textview = R.id.myx_login_prxieyi_textview;
        public static final int myx_login_reg_tv = R.id.myx_login_reg_tv;
        public static final int myx_login_submit_tv = R.id.myx_login_submit_tv;
        public static final int myx_login_xieyi_checkbox = R.id.myx_login_xieyi_checkbox;
        public static final int myx_login_xieyi_layout = R.id.myx_login_xieyi_layout;
        public static final int myx_login_xieyi_textview = R.id.myx_login_xieyi_textview;
        /**
         * The myx_pay_ ids pair up by method: _ali_ and _wx_ each have an iv, an rb and an rl.
         */
        public static final int myx_pay_account_tv = R.id.myx_pay_account_tv;
        public static final int myx_pay_ali_iv = R.id.myx_pay_ali_iv;
        public static final int myx_pay_ali_rb = R.id.myx_pay_ali_rb;
        public static final int myx_pay_ali_rl = R.id.myx_pay_ali_rl;
        public static final int myx_pay_close_iv = R.id.myx_pay_close_iv;
        public static final int myx_pay_goodsname_tv = R.id.myx_pay_goodsname_tv;
        public static final int myx_pay_pay_btn = R.id.myx_pay_pay_btn;
        public static final int myx_pay_price_tv = R.id.myx_pay_price_tv;
        public static final int myx_pay_root_rl = R.id.myx_pay_root_rl;
        public static final int myx_pay_wx_iv = R.id.myx_pay_wx_iv;
        public static final int myx_pay_wx_rb = R.id.myx_pay_wx_rb;
        public static final int myx_pay_wx_rl = R.id.myx_pay_wx_rl;
        public static final int myx_reg_account_edt = R.id.myx_reg_account_edt;
        public static final int myx_reg_pass_edt = R.id.myx_reg_pass_edt;
        public static final int myx_reg_submit_tv = R.id.myx_reg_submit_tv;
        public static final int myx_sdk_iv_cancel = R.id.myx_sdk_iv_cancel;
        public static final int myx_sdk_iv_return = R.id.myx_sdk_iv_return;
        public static final int myx_sdk_tv_back = R.id.myx_sdk_tv_back;
        public static final int myx_sdk_xieyi_title = R.id.myx_sdk_xieyi_title;
        public static final int myx_sdk_xieyi_webview = R.id.myx_sdk_xieyi_webview;
        public static final int myx_web_wv = R.id.myx_web_wv;
        public static final int pb = R.id.pb;
        /**
         * The realname_ group pairs a name field and a card field with submit and close views.
         */
        public static final int realname_card_et = R.id.realname_card_et;
        public static final int realname_close_btn = R.id.realname_close_btn;
        public static final int realname_close_rl = R.id.realname_close_rl;
        public static final int realname_name_et = R.id.realname_name_et;
        public static final int realname_submit_tv = R.id.realname_submit_tv;
        public static final int rl_back = R.id.rl_back;
        public static final int tv_get_code = R.id.tv_get_code;
        public static final int tv_pb = R.id.tv_pb;
        public static final int tv_update_info = R.id.tv_update_info;
        public static final int vip_web = R.id.vip_web;
        public static final int web = R.id.web;
        public static final int web_content = R.id.web_content;
    }
    public static final class style {
        public static final int myx_FloatDialog = R.style.myx_FloatDialog;
        public static final int myx_RealNameDialog = R.style.myx_RealNameDialog;
    }
    public static final class color {
        public static final int myx_exitgame_btn_color = R.color.myx_exitgame_btn_color;
        public static final int myx_exitgame_cancel_btn_color = R.color.myx_exitgame_cancel_btn_color;
    }
    /**
     * Eight pay drawables: for ali and for wx there is a check image, a checked image, a check
     * background and a checked background.
     */
    public static final class drawable {
        public static final int myx_pay_ali_check = R.drawable.myx_pay_ali_check;
        public static final int myx_pay_ali_checked = R.drawable.myx_pay_ali_checked;
        public static final int myx_pay_alicheck_bg = R.drawable.myx_pay_alicheck_bg;
        public static final int myx_pay_alichecked_bg = R.drawable.myx_pay_alichecked_bg;
        public static final int myx_pay_wx_check = R.drawable.myx_pay_wx_check;
        public static final int myx_pay_wx_checked = R.drawable.myx_pay_wx_checked;
        public static final int myx_pay_wxcheck_bg = R.drawable.myx_pay_wxcheck_bg;
        public static final int myx_pay_wxchecked_bg = R.drawable.myx_pay_wxchecked_bg;
    }
    /**
     * Each mipmap name has a twin ending in _red: float_logo, menu_share and menu_user.
     */
    public static final class mipmap {
        public static final int myx_float_logo = R.mipmap.myx_float_logo;
        public static final int myx_float_logo_red = R.mipmap.myx_float_logo_red;
        public static final int myx_menu_share = R.mipmap.myx_menu_share;
        public static final int myx_menu_share_red = R.mipmap.myx_menu_share_red;
        public static final int myx_menu_user = R.mipmap.myx_menu_user;
        public static final int myx_menu_user_red = R.mipmap.myx_menu_user_red;
    }
    public static final class string {
        public static final int myx_screen_path = R.string.myx_screen_path;
    }
}
