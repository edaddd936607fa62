/*
 * Enlarges a view's tappable area by the given pixel margins on each side, through a TouchDelegate
 * set on its parent.
 */
package com.ixberel.base_module.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class TouchUtils {
    public static void expandTouchArea(final View mView, final int top,
                                       final int bottom, final int left, final int right) {
        View parent = (View) mView.getParent();

        // Posted to the parent so the hit rect is read after layout; read before layout it would
        // be empty.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                mView.setEnabled(true);
                mView.getHitRect(bounds);

                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, mView);

                // Only a View parent can hold a TouchDelegate. Setting one replaces any earlier
                // delegate, so each parent expands one child.
                if (View.class.isInstance(mView.getParent())) {
                    ((View) mView.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });

    }
}
