/*
 * Glide RequestListener that, once an image is ready, stretches the ImageView to MATCH_PARENT in
 * both dimensions when its params are RelativeLayout or LinearLayout params. Other params and
 * failed loads leave the layout alone.
 */
package com.ixberel.takephoto.listener;

import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 适应图片大小，实现RequestListener类，有两种重载，一个是成功的，一个是失败的
 */

public class FitImageListener implements RequestListener {
    private ImageView imageView;
    public FitImageListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        // False lets Glide go on with its normal failure handling.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Null params or any other params type match neither branch, so nothing changes.
        if (params instanceof RelativeLayout.LayoutParams) {
            // Both dimensions become MATCH_PARENT (-1). Params are changed in place and set
            // again, which asks for a new layout.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            imageView.setLayoutParams(params);
        } else if (params instanceof LinearLayout.LayoutParams) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            imageView.setLayoutParams(params);
        }

        // False lets Glide still deliver the resource to the target, after the size change.
        return false;
    }
}
