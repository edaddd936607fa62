package com.ixberel.base_module.widget.slideshow.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Puts one banner image (path as given to Banner.setImages) into its ImageView.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
