/*
 * Builds an ObjectAnimator that moves two float properties of the target along a Path, using the
 * platform overload that takes the Path directly.
 */
package com.ixberel.base_module.view.progressbar.animation;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.Path;
import android.os.Build;

/**
 * Lollipop版本以上的PathAnimator
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class LollipopPathAnimator {

	public static ObjectAnimator createPathAnimator(Object target,
			String propertyX, String propertyY, Path path) {
		return ObjectAnimator.ofFloat(target, propertyX, propertyY, path);
	}
}
