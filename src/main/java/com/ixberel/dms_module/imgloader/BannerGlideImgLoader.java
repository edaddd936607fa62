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
import com.ixberel.thirdparty.umeng.mobclick.glide.ImageUrlUtil;

/**
 * @description banner图片加载
 */

public class BannerGlideImgLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        final String url = ImageUrlUtil.formatUrl(path.toString());
        if (url != null) {
            RequestOptions options = new RequestOptions()
                    .a(ResourceIds.DrawableRes.banner_loading_default_img)
                    .b(ResourceIds.DrawableRes.banner_loading_default_img)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.a);
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .transition(new DrawableTransitionOptions().b(500))
                    .into(imageView);
        } else {
            imageView.setImageResource(ResourceIds.DrawableRes.banner_loading_default_img);
        }
    }
}
