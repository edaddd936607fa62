/*
 * Loads one banner slide into an ImageView. The path object is resolved to a URL, and Glide loads
 * it with a default drawable, high priority, full disk caching and a crossfade. When resolution
 * gives null, the default drawable is set directly.
 */
package com.ixberel.dms_module.imgloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ixberel.base_module.widget.slideshow.loader.ImageLoader;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.thirdparty.umeng.mobclick.glide.ImageUrlHelper;

/**
 * @description banner图片加载
 */

public class BannerGlideImgLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // path.toString() runs before any check, so a null path throws here instead of falling
        // back to the default image.
        final String url = ImageUrlHelper.resolveUrl(path.toString());
        if (url != null) {
            // Placeholder and error share one drawable, so loading and failure look the same, and
            // both match the null-URL branch below.
            RequestOptions options = new RequestOptions()
                    .placeholder(ResourceIds.DrawableRes.banner_loading_default_img)
                    .error(ResourceIds.DrawableRes.banner_loading_default_img)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .transition(new DrawableTransitionOptions().crossFade(500))
                    .into(imageView);
        } else {
            imageView.setImageResource(ResourceIds.DrawableRes.banner_loading_default_img);
        }
    }
}
