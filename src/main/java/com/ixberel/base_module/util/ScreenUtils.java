/*
 * Scales pixel values from a 720 by 1280 design to the current screen by the smaller of the width
 * and height ratios; scaleByScreen first adjusts for high scaled density, and the text-size and
 * padding helpers apply these results to views. measureView separately measures a view that has
 * not been laid out.
 */
package com.ixberel.base_module.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ScreenUtils {
    public static int designWidth = 720;// 设计稿里的屏幕宽度
    public static int designHeight = 1280;// 设计稿里的屏幕高度
    public static int densityThreshold = 2;// 密度阀值，大于此阀值的屏幕按照高宽中小的比例缩小比例

    /** 测量组件 */
    public static void measureView(View child) {
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Against a zero, unspecified parent spec, a fixed width becomes an EXACTLY spec of that
        // width.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);

        int childHeightSpec;
        // Positive heights are exact; MATCH_PARENT, WRAP_CONTENT or 0 leave the height unspecified
        // so the view reports its natural height.
        if (layoutParams.height > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public static int scaleByScreen(Context context, float pixel) {
        DisplayMetrics metrics = AppUtil.getDisplayMetrics(context);
        // Example: scaledDensity 3 on a 1080-wide screen multiplies by 1.3 - 1/3, about 0.97; on a
        // 480-wide screen by 1 - 1/3, about 0.67; exactly 720 wide, or density 2 or less, leaves
        // the value unchanged.
        if (metrics.scaledDensity > densityThreshold) {
            if (metrics.widthPixels > designWidth) {
                pixel *= (1.3f - 1 / (metrics.scaledDensity));// 返回较大比例
            } else if (metrics.widthPixels < designWidth) {

                pixel *= (1 - 1 / (metrics.scaledDensity));// 返回较小比例

            }
        }
        return computeScaledPixels(metrics.widthPixels, metrics.heightPixels, pixel);
    }

    /**
     * Applies only computeScaledPixels, so the result uses the smaller ratio with no density
     * adjustment.
     */
    public static int scaleByWidth(Context context, float pixel) {
        DisplayMetrics metrics = AppUtil.getDisplayMetrics(context);
        if (metrics.scaledDensity > 2.0f) {

        }
        return computeScaledPixels(metrics.widthPixels, metrics.heightPixels, pixel);
    }

    public static int computeScaledPixels(int screenWidth, int screenHeight, float pixels) {
        // Keeps 0 at 0; otherwise the added 0.5 below would round it to 1.
        if (pixels == 0f) {
            return 0;
        }

        float ratio = 1f;
        try {
            // 以较小值为依据，以设计稿短的屏幕为标准
            ratio = Math.min(screenWidth / (float) designWidth, screenHeight / (float) designHeight);
        } catch (Exception ex) {

        }
        // Example: a 1080 by 1920 screen gives ratio 1.5, so 20 becomes round(30.5) = 31; the
        // added 0.5 makes a whole-number product come out one higher.
        return Math.round(ratio * pixels + 0.5f);
    }

    public static void setScaledTextSize(TextView textView, float textSize) {
        // The scaled value is applied in raw pixels, not sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(textView.getContext(), textSize));
    }

    public static void setScaledPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(
                scaleByScreen(view.getContext(), left),
                scaleByScreen(view.getContext(), top),
                scaleByScreen(view.getContext(), right),
                scaleByScreen(view.getContext(), bottom));
    }

}
