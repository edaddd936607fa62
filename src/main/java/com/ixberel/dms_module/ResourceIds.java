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
    }

    public static class LayoutRes2 {
    }

    public static class MipmapRes {
    }

    public static class StringRes {
    }

    public static class StyleRes {
    }

    public static class Styleable {
    }

    public static class StyleableRes {
    }
}
