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
        public static final int show_image_loading_big = R.drawable.show_image_loading_big;
        public static final int show_image_failed_big = R.drawable.show_image_failed_big;
        public static final int water_mark_big = R.drawable.water_mark_big;
        public static final int water_mark_middle = R.drawable.water_mark_middle;
        public static final int water_mark_small = R.drawable.water_mark_small;
        public static final int water_mark_smaller = R.drawable.water_mark_smaller;
    }

    public static class drawable {
    }

    public static class IdRes {
        public static final int title_bar = R.id.title_bar;
        public static final int view_pager = R.id.view_pager;
        public static final int left_btn = R.id.left_btn;
        public static final int left_btn_layout = R.id.left_btn_layout;
        public static final int right_iv_btn = R.id.right_iv_btn;
        public static final int right_iv_btn_layout = R.id.right_iv_btn_layout;
        public static final int photo_view = R.id.photo_view;
        public static final int message = R.id.message;
        public static final int cancel_btn = R.id.cancel_btn;
        public static final int dialog_title = R.id.dialog_title;
        public static final int dialog_message = R.id.dialog_message;
        public static final int dialog_positive_btn = R.id.dialog_positive_btn;
        public static final int dialog_negative_btn = R.id.dialog_negative_btn;
    }

    public static class LayoutRes2 {
        public static final int activity_preview_phoho = R.layout.activity_preview_phoho;
        public static final int viewpager_item_preview_photo = R.layout.viewpager_item_preview_photo;
        public static final int upload_progress_dialog = R.layout.upload_progress_dialog;
        public static final int dms_dialog_layout = R.layout.dms_dialog_layout;
    }

    public static class MipmapRes {
    }

    public static class StringRes {
        public static final int dms_del_attention_msg = R.string.dms_del_attention_msg;
        public static final int upload_file_progress = R.string.upload_file_progress;
        public static final int up_load_file_success = R.string.up_load_file_success;
        public static final int up_load_file_failed = R.string.up_load_file_failed;
        public static final int identify_location_failed = R.string.identify_location_failed;
    }

    public static class StyleRes {
        public static final int UploadDialogStyle = R.style.UploadDialogStyle;
    }

    public static class Styleable {
    }

    public static class StyleableRes {
    }
}
