/*
 * Page adapter showing one image per page from a list of ImgList entries, loaded through Glide
 * from a URL or a local file. It keeps and mutates the list it is given: the constructor drops the
 * first isAddImage entry and removeItem deletes entries, so the caller sees both changes. After a
 * change, notifyDataSetChanged makes every live page report POSITION_NONE once so the ViewPager
 * rebuilds them.
 */
package com.ixberel.dms_module.previewphoto.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixberel.base_module.widget.listimggrid.ListImageGridBean;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.takephoto.listener.FitImageListener;
import com.ixberel.takephoto.photoview.PhotoView;
import com.ixberel.thirdparty.umeng.mobclick.glide.ImageUrlHelper;

import java.io.File;
import java.util.List;

/**
 * Description : 图片预览适配器
 */

public class PreviewPhotoAdapter extends PagerAdapter {

    private Context context;

    private List<ListImageGridBean.ImgList> imageList;

    private int forceRefreshCount = 0;

    public PreviewPhotoAdapter(Context context, List<ListImageGridBean.ImgList> imageList) {
        this.context = context;
        // The break ends the loop right after the removal, before the for-each iterator would
        // touch the changed list.
        if (imageList != null && imageList.size() > 0) {
            for (ListImageGridBean.ImgList imgList : imageList) {
                if (imgList.isAddImage) {
                    imageList.remove(imgList);
                    break;
                }
            }
            this.imageList = imageList;
        } else {
            this.imageList = imageList;
        }
    }

    @Override
    public int getCount() {
        return (imageList != null && imageList.size() > 0) ? imageList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The returned view is the page key: isViewFromObject compares it by identity and
        // destroyItem removes it.
        View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.viewpager_item_preview_photo, null);
        PhotoView imageView = view.findViewById(ResourceIds.IdRes.photo_view);
        String imageUrl = ImageUrlHelper.resolveUrl(imageList.get(position).imageUrl);
        // A null resolved URL shows the failure drawable with no load.
        if (imageUrl != null) {
            // The raw imageUrl picks the source: a value starting with "http" loads as a URL,
            // anything else as a file path, with identical options either way.
            if (imageList.get(position).imageUrl.startsWith("http")) {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(ResourceIds.DrawableRes.show_image_loading_big)
                        .error(ResourceIds.DrawableRes.show_image_failed_big)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(context).load(imageUrl).apply(requestOptions).transition(new GenericTransitionOptions<>()
                        .transition(ResourceIds.AnimRes.glide_scale_anim)).listener(new FitImageListener(imageView)).into(imageView);
            } else {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(ResourceIds.DrawableRes.show_image_loading_big)
                        .error(ResourceIds.DrawableRes.show_image_failed_big)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(context).load(Uri.fromFile(new File(imageUrl))).apply(requestOptions).transition(new GenericTransitionOptions<>()
                        .transition(ResourceIds.AnimRes.glide_scale_anim)).listener(new FitImageListener(imageView)).into(imageView);
            }
        } else {
            imageView.setImageResource(ResourceIds.DrawableRes.show_image_failed_big);
        }
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // With 3 pages left after a removal, the next 3 queries return POSITION_NONE and later
        // ones fall back to the default.
        if (forceRefreshCount > 0) {
            forceRefreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Set before the base call, since that call makes the ViewPager query getItemPosition for
        // its pages.
        forceRefreshCount = getCount();
        super.notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // A null or empty list is left alone; an index outside the list throws from List.remove.
        if (imageList != null && imageList.size() > 0) {
            imageList.remove(position);
            notifyDataSetChanged();
        }
    }

    public List<ListImageGridBean.ImgList> getImageList() {
        return imageList;
    }
}
