package com.ixberel.dms_module;

import com.ixberel.dms.R;

/**
 * The resource ids the dms module reads, taken from the app's R.
 */
public class ResourceIds {

    public static class AnimRes {
    }

    public static class DrawableRes {
        public static final int banner_loading_default_img = R.drawable.banner_loading_default_img;
        public static final int college_oval_bg = R.drawable.college_oval_bg;
    }

    public static class drawable {
    }

    public static class IdRes {
        public static final int content = R.id.content;
        public static final int data_view = R.id.data_view;
        public static final int desc = R.id.desc;
        public static final int forget_pwd = R.id.forget_pwd;
        public static final int fragment_layout = R.id.fragment_layout;
        public static final int home_but = R.id.home_but;
        public static final int icon_img = R.id.icon_img;
        public static final int iv = R.id.iv;
        public static final int iv_red_dot = R.id.iv_red_dot;
        public static final int login = R.id.login;
        public static final int owner_but = R.id.owner_but;
        public static final int password = R.id.password;
        public static final int red_dot = R.id.red_dot;
        public static final int time = R.id.time;
        public static final int title = R.id.title;
        public static final int tv = R.id.tv;
        public static final int tv_version = R.id.tv_version;
        public static final int username = R.id.username;
        public static final int web_view = R.id.web_view;
        public static final int work_but = R.id.work_but;
    }

    public static class LayoutRes2 {
        public static final int activity_homepage = R.layout.activity_homepage;
        public static final int activity_login = R.layout.activity_login;
        public static final int collge_hall_item_layout = R.layout.collge_hall_item_layout;
        public static final int fragment_business = R.layout.fragment_business;
        public static final int fragment_mine = R.layout.fragment_mine;
        public static final int information_item_layout = R.layout.information_item_layout;
        public static final int view_homepage_bottom = R.layout.view_homepage_bottom;
    }

    public static class MipmapRes {
    }

    public static class StringRes {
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
