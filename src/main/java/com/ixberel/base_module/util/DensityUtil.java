package com.ixberel.base_module.util;

import android.content.Context;

/**
 * Converts density-independent sizes to pixels for the current screen.
 */
public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
