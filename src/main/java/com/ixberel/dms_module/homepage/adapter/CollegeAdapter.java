/*
 * Binds home-page entries to rows that hold a title, a description, an icon loaded with Glide and
 * a red dot. BaseListAdapter calls bindItem for each row and getLayoutId for the row layout, which
 * is the same at every position.
 */
package com.ixberel.dms_module.homepage.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ixberel.base_module.adapter.BaseListAdapter;
import com.ixberel.base_module.adapter.ViewHolder;
import com.ixberel.base_module.util.StringUtils;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.homepage.http.collegeandinformation.CollegeAndInformationBean;
import com.ixberel.thirdparty.umeng.mobclick.glide.ImageUrlHelper;

public class CollegeAdapter extends BaseListAdapter<CollegeAndInformationBean.MStationHomeConfModel> {
    private Context context;
    public CollegeAdapter(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public void bindItem(ViewHolder holder, CollegeAndInformationBean.MStationHomeConfModel data, int position) {
        // The red dot shows only on the row at position 2, and only when that entry is unread;
        // every other case hides it, which also clears it on reused rows.
        if(position==2&&data.isUnRead){
            holder.findView(ResourceIds.IdRes.red_dot).setVisibility(View.VISIBLE);
        }else {
            holder.findView(ResourceIds.IdRes.red_dot).setVisibility(View.GONE);
        }
        // Empty text is written explicitly, so a recycled row drops the previous entry's title;
        // the description below does the same.
        if(!StringUtils.isEmpty(data.name)){
            holder.setText(ResourceIds.IdRes.title,data.name);
        }else {
            holder.setText(ResourceIds.IdRes.title,"");
        }
        if(!StringUtils.isEmpty(data.desc)){
            holder.setText(ResourceIds.IdRes.desc,data.desc);
        }else {
            holder.setText(ResourceIds.IdRes.desc,"");
        }

        // resolveUrl may return null. In that case no image is loaded and the fixed oval drawable is
        // shown instead.
        String url = ImageUrlHelper.resolveUrl(data.iconUrl);
        if (null != url) {
            // One oval drawable serves as the placeholder while loading and as the fallback on a
            // load error, so the icon slot is never left blank; the request runs at high priority
            // and keeps both the source and the resized images in the disk cache.
            RequestOptions options = new RequestOptions()
                .placeholder(ResourceIds.DrawableRes.college_oval_bg)
                .error(ResourceIds.DrawableRes.college_oval_bg)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(context)
                .load(url)
                .apply(options)
                    .transition(new DrawableTransitionOptions().crossFade())
                .into(((ImageView)holder.findView(ResourceIds.IdRes.icon_img)));
        } else {
            holder.setImageResource(ResourceIds.IdRes.icon_img,
                     ResourceIds.DrawableRes.college_oval_bg);
        }
    }

    @Override
    public int getLayoutId(int position, View convertView) {
        return ResourceIds.LayoutRes.collge_hall_item_layout;
    }
}
