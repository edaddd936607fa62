package com.ixberel.dms_module;

import com.ixberel.dms.R;

/**
 * The resource ids the dms module reads, taken from the app's R.
 */
public class ResourceIds {

    public static class AnimRes {
    }

    public static class DrawableRes {
        public static final int icon_share = R.drawable.icon_share;
        public static final int back_home_img = R.drawable.back_home_img;
    }

    public static class drawable {
    }

    public static class IdRes {
        public static final int lv_select_dialog_info = R.id.lv_select_dialog_info;
        public static final int tv_select_dialog_item_cancel = R.id.tv_select_dialog_item_cancel;
        public static final int web_view = R.id.web_view;
        public static final int data_view = R.id.data_view;
    }

    public static class LayoutRes2 {
        public static final int dialog_select_view = R.layout.dialog_select_view;
        public static final int dialog_select_item = R.layout.dialog_select_item;
        public static final int activity_second_website = R.layout.activity_second_website;
    }

    public static class MipmapRes {
        public static final int ic_launcher = R.mipmap.ic_launcher;
    }

    public static class StringRes {
        public static final int network_error = R.string.network_error;
        public static final int share_data_exception = R.string.share_data_exception;
        public static final int share_failed_text = R.string.share_failed_text;
        public static final int fx_notifyMsg = R.string.fx_notifyMsg;
        public static final int camera = R.string.camera;
        public static final int gallery = R.string.gallery;
    }

    public static class StyleRes {
        public static final int full_width_dialog_at_screen_bottom = R.style.full_width_dialog_at_screen_bottom;
    }

    public static class Styleable {
    }

    public static class StyleableRes {
    }
}
