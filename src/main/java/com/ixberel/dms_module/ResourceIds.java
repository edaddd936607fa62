package com.ixberel.dms_module;

import com.ixberel.dms.R;

/**
 * The resource ids the dms module reads, taken from the app's R.
 */
public class ResourceIds {

    public static class AnimRes {
    }

    public static class DrawableRes {
    }

    public static class drawable {
    }

    public static class IdRes {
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
        public static final int lv_select_dialog_info = R.id.lv_select_dialog_info;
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
        public static final int tv_select_dialog_item_cancel = R.id.tv_select_dialog_item_cancel;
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
    }

    public static class LayoutRes2 {
        public static final int activity_validation_list = R.layout.activity_validation_list;
        public static final int activity_validation_reports_detail = R.layout.activity_validation_reports_detail;
        public static final int activity_validation_search = R.layout.activity_validation_search;
        public static final int activity_vehicle_detail = R.layout.activity_vehicle_detail;
        public static final int activity_vehicle_list = R.layout.activity_vehicle_list;
        public static final int activity_vehicle_search = R.layout.activity_vehicle_search;
        public static final int adapter_validation_list = R.layout.adapter_validation_list;
        public static final int detail_base_item_with_arrow = R.layout.detail_base_item_with_arrow;
        public static final int detail_photo_item = R.layout.detail_photo_item;
        public static final int dialog_select_item = R.layout.dialog_select_item;
        public static final int dialog_select_view = R.layout.dialog_select_view;
        public static final int fragment_task_vehicle_list = R.layout.fragment_task_vehicle_list;
        public static final int fragment_validation_list = R.layout.fragment_validation_list;
        public static final int item_vehicle_task_list = R.layout.item_vehicle_task_list;
        public static final int task_details_activity = R.layout.task_details_activity;
        public static final int vehicle_list_group_header = R.layout.vehicle_list_group_header;
        public static final int vehicle_list_header = R.layout.vehicle_list_header;
        public static final int vehicle_list_item = R.layout.vehicle_list_item;
        public static final int vehicle_task_list_activity = R.layout.vehicle_task_list_activity;
    }

    public static class MipmapRes {
    }

    public static class StringRes {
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
    }

    public static class StyleRes {
        public static final int full_width_dialog_at_screen_bottom = R.style.full_width_dialog_at_screen_bottom;
    }

    public static class Styleable {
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
