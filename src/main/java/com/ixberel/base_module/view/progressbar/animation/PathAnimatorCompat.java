/*
 * Picks a path animator by the running API level: from Lollipop on it uses the direct Path
 * overload, and below that a version that samples the path into fixed points.
 */
package com.ixberel.base_module.view.progressbar.animation;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.os.Build;

/**
 * 适配各版本的PathAnimator
 */
public class PathAnimatorCompat {

	public static ObjectAnimator createPathAnimator(Object target,
			String propertyX, String propertyY, Path path) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			return LollipopPathAnimator.createPathAnimator(target, propertyX,
					propertyY, path);
		else
			return PreLollipopPathAnimator.createPathAnimator(target,
					propertyX, propertyY, path);
	}
	
}
