/*
 * On older platforms, animates two properties along a Path by sampling it into 201 evenly spaced
 * points. The x and y lists feed two PropertyValuesHolders on one ObjectAnimator.
 */
package com.ixberel.base_module.view.progressbar.animation;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.annotation.Size;

/**
 * Lollipop版本以下的PathAnimator
 */
class PreLollipopPathAnimator {

	public static ObjectAnimator createPathAnimator(Object target,
			String propertyX, String propertyY, Path path) {
		// 201 samples give 200 equal steps along the path, with both ends included.
		final float[] xValues = new float[201];
		final float[] yValues = new float[201];
		samplePath(path, xValues, yValues);
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target,
				PropertyValuesHolder.ofFloat(propertyX, xValues),
				PropertyValuesHolder.ofFloat(propertyY, yValues));
		return animator;
	}

	private static void samplePath(Path path,
			@Size(201) float[] samplePathX, @Size(201) float[] samplePathY) {
		PathMeasure pathMeasure = new PathMeasure(path, false);
		float pathLength = pathMeasure.getLength();
		float[] tmpPoint = new float[2];
		for (int i = 0; i < 201; i++) {
			// The distance runs from 0 to the full length. For example, a path 400 long is sampled
			// every 2 units, and i = 200 lands on the end point.
			pathMeasure.getPosTan(i * pathLength / 200f, tmpPoint, null);
			samplePathX[i] = tmpPoint[0];
			samplePathY[i] = tmpPoint[1];
		}
	}
}
