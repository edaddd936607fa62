/*
 * Mirrors a chosen set of the app's generated R fields under the same kind and field names. Each
 * constant holds the value of its R counterpart, so a resource that is renamed or deleted in the
 * app makes this class fail to compile rather than fail at run time. Base module code names
 * resources through these nested classes by kind.
 */
package com.ixberel.base_module;

import com.ixberel.dms.R;

/**
 * The resource ids the base module reads, taken from the app's R.
 */
public class AppResources {

    /**
     * Layout resource ids, to pass to an inflater; each one equals the app's R.layout field of the
     * same name.
     */
    public static class Layout {
        public static final int version_update_dialog_layout = R.layout.version_update_dialog_layout;
        public static final int common_title_layout = R.layout.common_title_layout;
        public static final int common_search_title_layout = R.layout.common_search_title_layout;
        public static final int layout_error_page = R.layout.layout_error_page;
        public static final int list_grid_img_layout = R.layout.list_grid_img_layout;
        public static final int list_grid_image_item_layout = R.layout.list_grid_image_item_layout;
    }

    /**
     * View ids, to look up with findViewById inside an inflated layout. The constant does not say
     * which layout holds the view.
     */
    public static class Id {
        public static final int dismiss_btn = R.id.dismiss_btn;
        public static final int title = R.id.title;
        public static final int tv_upgrade_info = R.id.tv_upgrade_info;
        public static final int update_btn = R.id.update_btn;
        public static final int up_date_layout = R.id.up_date_layout;
        public static final int down_layout = R.id.down_layout;
        public static final int num_progress = R.id.num_progress;
        public static final int left_btn = R.id.left_btn;
        public static final int left_btn_layout = R.id.left_btn_layout;
        public static final int search_btn = R.id.search_btn;
        public static final int search_edit = R.id.search_edit;
        public static final int right_iv_btn = R.id.right_iv_btn;
        public static final int right_iv_btn_layout = R.id.right_iv_btn_layout;
        public static final int title_text = R.id.title_text;
        public static final int right_text_btn = R.id.right_text_btn;
        public static final int title_bar_divider = R.id.title_bar_divider;
        public static final int parent_error_page = R.id.parent_error_page;
        public static final int error_img = R.id.error_img;
        public static final int error_msg = R.id.error_msg;
        public static final int reload = R.id.reload;
        public static final int lv_item_gv_imgs = R.id.lv_item_gv_imgs;
        public static final int imageview = R.id.imageview;
    }

    /**
     * Drawable resource ids, not Drawable objects; they go to calls that take a resource id, such
     * as ImageView.setImageResource.
     */
    public static class DrawableRes {
        public static final int error_img = R.drawable.error_img;
        public static final int nodata_img = R.drawable.nodata_img;
        public static final int take_photo_img = R.drawable.take_photo_img;
        public static final int show_image_failed_small = R.drawable.show_image_failed_small;
        public static final int show_image_loading_small = R.drawable.show_image_loading_small;
        public static final int guide_dot = R.drawable.guide_dot;
    }

    /**
     * Dimension resource ids, not sizes. Read pixels through Resources, for example
     * getDimensionPixelSize, before using them as a width or height.
     */
    public static class Dimen {
        public static final int dd_dimen_45dp = R.dimen.dd_dimen_45dp;
        public static final int dd_dimen_60dp = R.dimen.dd_dimen_60dp;
    }

    /**
     * Colour resource ids, not ARGB values. Resolve them through Resources before passing them to
     * a method that takes a colour int, or the id itself is painted as a colour.
     */
    public static class ColorRes {
        public static final int dms_confirmbt_default = R.color.dms_confirmbt_default;
    }

    /**
     * String resource ids. Resolve them with Context.getString, as ToastUtils.show(Context, int)
     * does.
     */
    public static class StringRes {
        public static final int apk_down_err = R.string.apk_down_err;
        public static final int file_provider_name = R.string.file_provider_name;
        public static final int nomoredata = R.string.nomoredata;
        public static final int symbol_is_not_supported = R.string.symbol_is_not_supported;
    }

    /**
     * A style resource id, usable wherever a theme or style id is taken, such as a Dialog
     * constructor.
     */
    public static class Style {
        public static final int UpdateDialogStyle = R.style.UpdateDialogStyle;
    }

    /**
     * Attribute sets for custom views: each int[] is the set passed to obtainStyledAttributes, and
     * each int is an index into the TypedArray it returns, not an attribute id.
     */
    public static class Styleable {
        /**
         * The array field refers to the same array object as the R field; it is not a copy.
         */
        public static final int[] CommonSearchTitleBarLayout = R.styleable.CommonSearchTitleBarLayout;
        /**
         * Indexes into CommonSearchTitleBarLayout only; using them with another set's TypedArray
         * reads the wrong attribute.
         */
        public static final int CommonSearchTitleBarLayout_edit_digit = R.styleable.CommonSearchTitleBarLayout_edit_digit;
        public static final int CommonSearchTitleBarLayout_edit_text_hint = R.styleable.CommonSearchTitleBarLayout_edit_text_hint;
        public static final int CommonSearchTitleBarLayout_edit_text_hint_color = R.styleable.CommonSearchTitleBarLayout_edit_text_hint_color;
        public static final int CommonSearchTitleBarLayout_edit_text_length = R.styleable.CommonSearchTitleBarLayout_edit_text_length;
        /**
         * Indexes 81 to 94 below are valid only for a TypedArray obtained with this set.
         */
        public static final int[] CommonTitleLayout = R.styleable.CommonTitleLayout;
        public static final int CommonTitleLayout_leftBtnDrawable = R.styleable.CommonTitleLayout_leftBtnDrawable;
        public static final int CommonTitleLayout_leftBtnHeight = R.styleable.CommonTitleLayout_leftBtnHeight;
        public static final int CommonTitleLayout_leftBtnWidth = R.styleable.CommonTitleLayout_leftBtnWidth;
        public static final int CommonTitleLayout_midTitleText = R.styleable.CommonTitleLayout_midTitleText;
        public static final int CommonTitleLayout_midTitleTextColor = R.styleable.CommonTitleLayout_midTitleTextColor;
        public static final int CommonTitleLayout_midTitleTextSize = R.styleable.CommonTitleLayout_midTitleTextSize;
        public static final int CommonTitleLayout_rightBtnDrawable = R.styleable.CommonTitleLayout_rightBtnDrawable;
        public static final int CommonTitleLayout_rightBtnText = R.styleable.CommonTitleLayout_rightBtnText;
        public static final int CommonTitleLayout_rightBtnTextColor = R.styleable.CommonTitleLayout_rightBtnTextColor;
        public static final int CommonTitleLayout_rightBtnTextSize = R.styleable.CommonTitleLayout_rightBtnTextSize;
        public static final int CommonTitleLayout_rightImageBtnHeight = R.styleable.CommonTitleLayout_rightImageBtnHeight;
        public static final int CommonTitleLayout_rightImageBtnWidth = R.styleable.CommonTitleLayout_rightImageBtnWidth;
        public static final int CommonTitleLayout_rightTextBtnHeight = R.styleable.CommonTitleLayout_rightTextBtnHeight;
        public static final int CommonTitleLayout_rightTextBtnWidth = R.styleable.CommonTitleLayout_rightTextBtnWidth;
    }
}
