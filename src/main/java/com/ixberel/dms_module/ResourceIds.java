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
        public static final int lv_select_dialog_info = R.id.lv_select_dialog_info;
        public static final int tv_select_dialog_item_cancel = R.id.tv_select_dialog_item_cancel;
    }

    public static class LayoutRes2 {
        public static final int dialog_select_view = R.layout.dialog_select_view;
        public static final int dialog_select_item = R.layout.dialog_select_item;
    }

    public static class MipmapRes {
    }

    public static class StringRes {
        public static final int network_error = R.string.network_error;
    }

    public static class StyleRes {
        public static final int full_width_dialog_at_screen_bottom = R.style.full_width_dialog_at_screen_bottom;
    }

    public static class Styleable {
    }

    public static class StyleableRes {
    }
}
