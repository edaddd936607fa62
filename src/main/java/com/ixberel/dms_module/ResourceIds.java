package com.ixberel.dms_module;

import com.ixberel.dms.R;

/**
 * The resource ids the dms module reads, taken from the app's R.
 */
public class ResourceIds {

    public static class AnimRes {
        public static final int glide_scale_anim = R.anim.glide_scale_anim;
    }

    public static class DrawableRes {
        public static final int college_oval_bg = R.drawable.college_oval_bg;
        public static final int indexable_bg_md_overlay = R.drawable.indexable_bg_md_overlay;
        public static final int icon_share = R.drawable.icon_share;
        public static final int back_home_img = R.drawable.back_home_img;
        public static final int banner_loading_default_img = R.drawable.banner_loading_default_img;
        public static final int show_image_loading_big = R.drawable.show_image_loading_big;
        public static final int show_image_failed_big = R.drawable.show_image_failed_big;
        public static final int water_mark_big = R.drawable.water_mark_big;
        public static final int water_mark_middle = R.drawable.water_mark_middle;
        public static final int water_mark_small = R.drawable.water_mark_small;
        public static final int water_mark_smaller = R.drawable.water_mark_smaller;
    }

    public static class drawable {
        public static final int ic_launcher = R.drawable.ic_launcher;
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
        public static final int Compulsory_insuranceData = R.id.Compulsory_insuranceData;
        public static final int address = R.id.address;
        public static final int arrow_detail = R.id.arrow_detail;
        public static final int arrow_title = R.id.arrow_title;
        public static final int bottom_divider = R.id.bottom_divider;
        public static final int bottom_layout = R.id.bottom_layout;
        public static final int brand = R.id.brand;
        public static final int brand_date = R.id.brand_date;
        public static final int btn_create = R.id.btn_create;
        public static final int btn_look = R.id.btn_look;
        public static final int btn_newlyVehicle = R.id.btn_newlyVehicle;
        public static final int btn_seeVehicle = R.id.btn_seeVehicle;
        public static final int car_owner = R.id.car_owner;
        public static final int color = R.id.color;
        public static final int color_name = R.id.color_name;
        public static final int company_name = R.id.company_name;
        public static final int create_time = R.id.create_time;
        public static final int distributor_address = R.id.distributor_address;
        public static final int distributor_name = R.id.distributor_name;
        public static final int dname = R.id.dname;
        public static final int driving_licence_photos = R.id.driving_licence_photos;
        public static final int engine_no = R.id.engine_no;
        public static final int engine_number = R.id.engine_number;
        public static final int error_view = R.id.error_view;
        public static final int first_card_date = R.id.first_card_date;
        public static final int frame_no = R.id.frame_no;
        public static final int frame_number = R.id.frame_number;
        public static final int indicator = R.id.indicator;
        public static final int inner_color_name = R.id.inner_color_name;
        public static final int inspection_date = R.id.inspection_date;
        public static final int left_btn = R.id.left_btn;
        public static final int left_btn_layout = R.id.left_btn_layout;
        public static final int license_no = R.id.license_no;
        public static final int list_view = R.id.list_view;
        public static final int listView = R.id.listView;
        public static final int ll_content = R.id.ll_content;
        public static final int ll_item = R.id.ll_item;
        public static final int ll_vehicle_number = R.id.ll_vehicle_number;
        public static final int ll_vehicle_result = R.id.ll_vehicle_result;
        public static final int miles = R.id.miles;
        public static final int name = R.id.name;
        public static final int page_tab_layout = R.id.page_tab_layout;
        public static final int phone = R.id.phone;
        public static final int photo_detail = R.id.photo_detail;
        public static final int photo_title = R.id.photo_title;
        public static final int photo_view = R.id.photo_view;
        public static final int pinned_view = R.id.pinned_view;
        public static final int principal = R.id.principal;
        public static final int principal_number = R.id.principal_number;
        public static final int ptrefreshviewId = R.id.ptrefreshviewId;
        public static final int pull_to_refresh = R.id.pull_to_refresh;
        public static final int qiangxian_date = R.id.qiangxian_date;
        public static final int refresh_view = R.id.refresh_view;
        public static final int registerData = R.id.registerData;
        public static final int register_certificate_no = R.id.register_certificate_no;
        public static final int report_edit_button = R.id.report_edit_button;
        public static final int report_new_button = R.id.report_new_button;
        public static final int right_iv_btn = R.id.right_iv_btn;
        public static final int right_iv_btn_layout = R.id.right_iv_btn_layout;
        public static final int scroll_view = R.id.scroll_view;
        public static final int search_btn = R.id.search_btn;
        public static final int search_view = R.id.search_view;
        public static final int serial_number = R.id.serial_number;
        public static final int status = R.id.status;
        public static final int tab_line = R.id.tab_line;
        public static final int tab_task_one = R.id.tab_task_one;
        public static final int tab_task_two = R.id.tab_task_two;
        public static final int task_for_list = R.id.task_for_list;
        public static final int text_limit = R.id.text_limit;
        public static final int title_bar = R.id.title_bar;
        public static final int title_layout = R.id.title_layout;
        public static final int tv_bodyColor = R.id.tv_bodyColor;
        public static final int tv_brand = R.id.tv_brand;
        public static final int tv_brand_car = R.id.tv_brand_car;
        public static final int tv_count = R.id.tv_count;
        public static final int tv_dealerName = R.id.tv_dealerName;
        public static final int tv_interiorColor = R.id.tv_interiorColor;
        public static final int tv_licenseNo = R.id.tv_licenseNo;
        public static final int tv_mileage = R.id.tv_mileage;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_number = R.id.tv_number;
        public static final int tv_ownerName = R.id.tv_ownerName;
        public static final int tv_phone = R.id.tv_phone;
        public static final int tv_properties = R.id.tv_properties;
        public static final int tv_responsible_name = R.id.tv_responsible_name;
        public static final int tv_result = R.id.tv_result;
        public static final int tv_saleNo = R.id.tv_saleNo;
        public static final int tv_time_establish = R.id.tv_time_establish;
        public static final int tv_vehicleType = R.id.tv_vehicleType;
        public static final int tv_vehicle_count = R.id.tv_vehicle_count;
        public static final int tv_vehicle_name = R.id.tv_vehicle_name;
        public static final int tv_vehicle_number = R.id.tv_vehicle_number;
        public static final int tv_vehicle_result = R.id.tv_vehicle_result;
        public static final int tv_vehicle_state = R.id.tv_vehicle_state;
        public static final int use_nature = R.id.use_nature;
        public static final int validate_failed_reason = R.id.validate_failed_reason;
        public static final int validate_time = R.id.validate_time;
        public static final int validation_failed_layout = R.id.validation_failed_layout;
        public static final int validation_no = R.id.validation_no;
        public static final int validation_reports_photos = R.id.validation_reports_photos;
        public static final int validation_result = R.id.validation_result;
        public static final int validation_status = R.id.validation_status;
        public static final int validator = R.id.validator;
        public static final int vehicle = R.id.vehicle;
        public static final int vehicle_model = R.id.vehicle_model;
        public static final int vehicle_name = R.id.vehicle_name;
        public static final int vehicle_pager = R.id.vehicle_pager;
        public static final int vehicle_photos = R.id.vehicle_photos;
        public static final int vehicle_register_photos = R.id.vehicle_register_photos;
        public static final int view_pager = R.id.view_pager;
        public static final int yearly_inspectionData = R.id.yearly_inspectionData;
        public static final int message = R.id.message;
        public static final int cancel_btn = R.id.cancel_btn;
        public static final int dialog_title = R.id.dialog_title;
        public static final int dialog_message = R.id.dialog_message;
        public static final int dialog_positive_btn = R.id.dialog_positive_btn;
        public static final int dialog_negative_btn = R.id.dialog_negative_btn;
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
        public static final int activity_validation_list = R.layout.activity_validation_list;
        public static final int activity_validation_reports_detail = R.layout.activity_validation_reports_detail;
        public static final int activity_validation_search = R.layout.activity_validation_search;
        public static final int activity_vehicle_detail = R.layout.activity_vehicle_detail;
        public static final int activity_vehicle_list = R.layout.activity_vehicle_list;
        public static final int activity_vehicle_search = R.layout.activity_vehicle_search;
        public static final int adapter_validation_list = R.layout.adapter_validation_list;
        public static final int detail_base_item_with_arrow = R.layout.detail_base_item_with_arrow;
        public static final int detail_photo_item = R.layout.detail_photo_item;
        public static final int fragment_task_vehicle_list = R.layout.fragment_task_vehicle_list;
        public static final int fragment_validation_list = R.layout.fragment_validation_list;
        public static final int item_vehicle_task_list = R.layout.item_vehicle_task_list;
        public static final int task_details_activity = R.layout.task_details_activity;
        public static final int vehicle_list_group_header = R.layout.vehicle_list_group_header;
        public static final int vehicle_list_header = R.layout.vehicle_list_header;
        public static final int vehicle_list_item = R.layout.vehicle_list_item;
        public static final int vehicle_task_list_activity = R.layout.vehicle_task_list_activity;
        public static final int activity_preview_phoho = R.layout.activity_preview_phoho;
        public static final int viewpager_item_preview_photo = R.layout.viewpager_item_preview_photo;
        public static final int upload_progress_dialog = R.layout.upload_progress_dialog;
        public static final int dms_dialog_layout = R.layout.dms_dialog_layout;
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
        public static final int dask_number = R.string.dask_number;
        public static final int default_text_limit = R.string.default_text_limit;
        public static final int dms_input_number = R.string.dms_input_number;
        public static final int frame_no_empty_alert = R.string.frame_no_empty_alert;
        public static final int frame_no_input_hint = R.string.frame_no_input_hint;
        public static final int hint_input_str = R.string.hint_input_str;
        public static final int task_completed = R.string.task_completed;
        public static final int task_establish = R.string.task_establish;
        public static final int task_inspection = R.string.task_inspection;
        public static final int task_kilometre = R.string.task_kilometre;
        public static final int task_lease = R.string.task_lease;
        public static final int task_non_operating = R.string.task_non_operating;
        public static final int task_operation = R.string.task_operation;
        public static final int task_please_again_later_phone = R.string.task_please_again_later_phone;
        public static final int task_please_permission_phone = R.string.task_please_permission_phone;
        public static final int task_ying_or_wrong = R.string.task_ying_or_wrong;
        public static final int text_limit_suffix = R.string.text_limit_suffix;
        public static final int valid_report_detail_alert = R.string.valid_report_detail_alert;
        public static final int dms_del_attention_msg = R.string.dms_del_attention_msg;
        public static final int upload_file_progress = R.string.upload_file_progress;
        public static final int up_load_file_success = R.string.up_load_file_success;
        public static final int up_load_file_failed = R.string.up_load_file_failed;
        public static final int identify_location_failed = R.string.identify_location_failed;
    }

    public static class StyleRes {
        public static final int full_width_dialog_at_screen_bottom = R.style.full_width_dialog_at_screen_bottom;
        public static final int AppCompat_Theme_NoTitleBar = R.style.AppCompat_Theme_NoTitleBar;
        public static final int UploadDialogStyle = R.style.UploadDialogStyle;
    }

    public static class Styleable {
        public static final int[] HomepageBottomButton = R.styleable.HomepageBottomButton;
        public static final int HomepageBottomButton_unselectedDrawable = R.styleable.HomepageBottomButton_unselectedDrawable;
        public static final int HomepageBottomButton_selectedDrawable = R.styleable.HomepageBottomButton_selectedDrawable;
        public static final int HomepageBottomButton_bottomText = R.styleable.HomepageBottomButton_bottomText;
    }

    public static class StyleableRes {
        public static final int[] DetailViewBase = R.styleable.DetailViewBase;
        public static final int DetailViewBase_DetailText = R.styleable.DetailViewBase_DetailText;
        public static final int DetailViewBase_DetailTextColor = R.styleable.DetailViewBase_DetailTextColor;
        public static final int DetailViewBase_DetailTextEditable = R.styleable.DetailViewBase_DetailTextEditable;
        public static final int DetailViewBase_DetailTextHint = R.styleable.DetailViewBase_DetailTextHint;
        public static final int DetailViewBase_DetailTextInputType = R.styleable.DetailViewBase_DetailTextInputType;
        public static final int DetailViewBase_DetailTextNeedIntercept = R.styleable.DetailViewBase_DetailTextNeedIntercept;
        public static final int DetailViewBase_DetailTitleText = R.styleable.DetailViewBase_DetailTitleText;
    }
}
