package com.ixberel.dms_module;

import com.ixberel.dms.R;

/**
 * The resource ids the dms module reads, taken from the app's R.
 */
public class ResourceIds {

    public static class AnimRes {
    }

    public static class DrawableRes {
        public static final int college_oval_bg = R.drawable.college_oval_bg;
        public static final int indexable_bg_md_overlay = R.drawable.indexable_bg_md_overlay;
        public static final int icon_share = R.drawable.icon_share;
        public static final int back_home_img = R.drawable.back_home_img;
        public static final int banner_loading_default_img = R.drawable.banner_loading_default_img;
    }

    public static class drawable {
    }

    public static class IdRes {
        public static final int city_name = R.id.city_name;
        public static final int index_layout_divider = R.id.index_layout_divider;
        public static final int tv_index = R.id.tv_index;
        public static final int bankName = R.id.bankName;
        public static final int red_dot = R.id.red_dot;
        public static final int title = R.id.title;
        public static final int desc = R.id.desc;
        public static final int icon_img = R.id.icon_img;
        public static final int content = R.id.content;
        public static final int time = R.id.time;
        public static final int index_layout = R.id.index_layout;
        public static final int bank_city_error_page = R.id.bank_city_error_page;
        public static final int ll_update = R.id.ll_update;
        public static final int tv_update = R.id.tv_update;
        public static final int ll_cache = R.id.ll_cache;
        public static final int tv_cache = R.id.tv_cache;
        public static final int tv_on_close_notify = R.id.tv_on_close_notify;
        public static final int tv_notify_line = R.id.tv_notify_line;
        public static final int ll_version = R.id.ll_version;
        public static final int ll_forget_psd = R.id.ll_forget_psd;
        public static final int ll_bind_bank_card = R.id.ll_bind_bank_card;
        public static final int btn_login_out = R.id.btn_login_out;
        public static final int cb_notify = R.id.cb_notify;
        public static final int et_account_name = R.id.et_account_name;
        public static final int et_bank_card_number = R.id.et_bank_card_number;
        public static final int et_branch_name = R.id.et_branch_name;
        public static final int et_bank_number = R.id.et_bank_number;
        public static final int et_phone_number = R.id.et_phone_number;
        public static final int tv_account_bank = R.id.tv_account_bank;
        public static final int tv_account_city = R.id.tv_account_city;
        public static final int btn_bind_bank_card = R.id.btn_bind_bank_card;
        public static final int account_bank_selector = R.id.account_bank_selector;
        public static final int account_city_selector = R.id.account_city_selector;
        public static final int select_bank_layout_default = R.id.select_bank_layout_default;
        public static final int bank_name_match = R.id.bank_name_match;
        public static final int bank_list = R.id.bank_list;
        public static final int bank_filter_list = R.id.bank_filter_list;
        public static final int select_bank_layout_filter = R.id.select_bank_layout_filter;
        public static final int et_select_filter = R.id.et_select_filter;
        public static final int tv_filter_cancel = R.id.tv_filter_cancel;
        public static final int bank_select_error_page = R.id.bank_select_error_page;
        public static final int lv_select_dialog_info = R.id.lv_select_dialog_info;
        public static final int tv_select_dialog_item_cancel = R.id.tv_select_dialog_item_cancel;
        public static final int web_view = R.id.web_view;
        public static final int data_view = R.id.data_view;
        public static final int forget_pwd = R.id.forget_pwd;
        public static final int fragment_layout = R.id.fragment_layout;
        public static final int home_but = R.id.home_but;
        public static final int iv = R.id.iv;
        public static final int iv_red_dot = R.id.iv_red_dot;
        public static final int login = R.id.login;
        public static final int owner_but = R.id.owner_but;
        public static final int password = R.id.password;
        public static final int tv = R.id.tv;
        public static final int tv_version = R.id.tv_version;
        public static final int username = R.id.username;
        public static final int work_but = R.id.work_but;
    }

    public static class LayoutRes2 {
        public static final int index_layout_item_title = R.layout.index_layout_item_title;
        public static final int index_layout_item_content = R.layout.index_layout_item_content;
        public static final int item_bank_layout = R.layout.item_bank_layout;
        public static final int collge_hall_item_layout = R.layout.collge_hall_item_layout;
        public static final int information_item_layout = R.layout.information_item_layout;
        public static final int activity_setting = R.layout.activity_setting;
        public static final int activity_bind_bank_card = R.layout.activity_bind_bank_card;
        public static final int activity_account_bank_select = R.layout.activity_account_bank_select;
        public static final int activity_bank_city_select = R.layout.activity_bank_city_select;
        public static final int activity_version_website = R.layout.activity_version_website;
        public static final int dialog_select_view = R.layout.dialog_select_view;
        public static final int dialog_select_item = R.layout.dialog_select_item;
        public static final int activity_second_website = R.layout.activity_second_website;
        public static final int activity_homepage = R.layout.activity_homepage;
        public static final int activity_login = R.layout.activity_login;
        public static final int fragment_business = R.layout.fragment_business;
        public static final int fragment_mine = R.layout.fragment_mine;
        public static final int view_homepage_bottom = R.layout.view_homepage_bottom;
    }

    public static class MipmapRes {
        public static final int ic_launcher = R.mipmap.ic_launcher;
    }

    public static class StringRes {
        public static final int account_bank_hint = R.string.account_bank_hint;
        public static final int account_bank_not_selected = R.string.account_bank_not_selected;
        public static final int account_city_not_selected = R.string.account_city_not_selected;
        public static final int account_name_not_be_empty = R.string.account_name_not_be_empty;
        public static final int bank_card_number_not_be_empty = R.string.bank_card_number_not_be_empty;
        public static final int bank_number_not_be_empty = R.string.bank_number_not_be_empty;
        public static final int bind_card_save_failed = R.string.bind_card_save_failed;
        public static final int bind_card_save_successful = R.string.bind_card_save_successful;
        public static final int branch_name_not_be_empty = R.string.branch_name_not_be_empty;
        public static final int clear_cache_done = R.string.clear_cache_done;
        public static final int clearing_cache = R.string.clearing_cache;
        public static final int confirm_pwd_not_be_empty = R.string.confirm_pwd_not_be_empty;
        public static final int i_know_it = R.string.i_know_it;
        public static final int inconsistent_new_password = R.string.inconsistent_new_password;
        public static final int is_clear_cache = R.string.is_clear_cache;
        public static final int msg_logout = R.string.msg_logout;
        public static final int new_pwd_illegal = R.string.new_pwd_illegal;
        public static final int new_pwd_not_be_empty = R.string.new_pwd_not_be_empty;
        public static final int password_change_failed = R.string.password_change_failed;
        public static final int phone_number_not_be_empty = R.string.phone_number_not_be_empty;
        public static final int version_description = R.string.version_description;
        public static final int network_error = R.string.network_error;
        public static final int share_data_exception = R.string.share_data_exception;
        public static final int share_failed_text = R.string.share_failed_text;
        public static final int fx_notifyMsg = R.string.fx_notifyMsg;
        public static final int camera = R.string.camera;
        public static final int gallery = R.string.gallery;
        public static final int dms_cancel = R.string.dms_cancel;
        public static final int dms_notifyMsg = R.string.dms_notifyMsg;
        public static final int dms_notifyTitle = R.string.dms_notifyTitle;
        public static final int dms_setting = R.string.dms_setting;
        public static final int double_tap_alert = R.string.double_tap_alert;
        public static final int login_failed_alert = R.string.login_failed_alert;
        public static final int net_work_conn_failed = R.string.net_work_conn_failed;
        public static final int password_null_alert = R.string.password_null_alert;
        public static final int username_null_alert = R.string.username_null_alert;
    }

    public static class StyleRes {
        public static final int full_width_dialog_at_screen_bottom = R.style.full_width_dialog_at_screen_bottom;
        public static final int AppCompat_Theme_NoTitleBar = R.style.AppCompat_Theme_NoTitleBar;
    }

    public static class Styleable {
        public static final int[] HomepageBottomButton = R.styleable.HomepageBottomButton;
        public static final int HomepageBottomButton_unselectedDrawable = R.styleable.HomepageBottomButton_unselectedDrawable;
        public static final int HomepageBottomButton_selectedDrawable = R.styleable.HomepageBottomButton_selectedDrawable;
        public static final int HomepageBottomButton_bottomText = R.styleable.HomepageBottomButton_bottomText;
    }

    public static class StyleableRes {
    }
}
