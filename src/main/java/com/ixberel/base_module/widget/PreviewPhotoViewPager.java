/*
 * A ViewPager for photo previews whose touch interception swallows an IllegalArgumentException
 * thrown by the base class.
 */
package com.ixberel.base_module.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PreviewPhotoViewPager extends ViewPager {

	public PreviewPhotoViewPager(Context context) {
		super(context);
	}
	
	public PreviewPhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// When the base call throws, false is returned, so the pager does not intercept that event
		// and the child keeps it.
		boolean result = false;
		try {
			result = super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return result;
	}
}
