/*
 * Reads one color or float attribute from the context's theme and returns the given default when
 * the theme does not supply it, recycling the TypedArray afterwards.
 */
package com.ixberel.base_module.view.progressbar.animation;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * 读取主题中的属性值，用完后回收TypedArray
 */
public class ThemeAttrs {

	public static int resolveColor(int attr, int defaultValue,
			Context mContext) {
		final TypedArray a = mContext.obtainStyledAttributes(new int[] { attr });
		try {
			return a.getColor(0, defaultValue);
		} finally {
			// Recycling in finally still runs if the read throws, and runs after the return value
			// has been taken.
			a.recycle();
		}
	}

	public static float resolveFloat(int attr, float defaultValue, Context mContext) {
		final TypedArray a = mContext.obtainStyledAttributes(new int[] { attr });
		try {
			return a.getFloat(0, defaultValue);
		} finally {
			a.recycle();
		}

	}
}
