package com.ixberel.base_module.widget.slideshow.listener;

/**
 * Told which banner page was tapped; the position is 0-based, in the order of Banner.setImages.
 */
public interface OnBannerClickListener {
    void onBannerClick(int position);
}
