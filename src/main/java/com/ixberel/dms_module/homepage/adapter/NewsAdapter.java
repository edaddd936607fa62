/*
 * Binds news entries to rows with a title and a publish date, using one layout for every row;
 * BaseListAdapter calls bindItem for each row.
 */
package com.ixberel.dms_module.homepage.adapter;

import android.content.Context;
import android.view.View;

import com.ixberel.base_module.adapter.BaseListAdapter;
import com.ixberel.base_module.adapter.ViewHolder;
import com.ixberel.base_module.util.StringUtils;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.utils.DateUtils;
import com.ixberel.dms_module.homepage.http.collegeandinformation.CollegeAndInformationBean;

public class NewsAdapter extends BaseListAdapter<CollegeAndInformationBean.ContentPublishDTO> {


    public NewsAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindItem(ViewHolder holder, CollegeAndInformationBean.ContentPublishDTO data, int position) {
        if(!StringUtils.isEmpty(data.title)){
            holder.setText(ResourceIds.IdRes.content,data.title);
        }else {
            holder.setText(ResourceIds.IdRes.content,"");
        }
        // DateUtils reformats the publish time to year-month-day and returns an empty string when
        // it cannot parse the text; a missing time also shows as empty.
        if(!StringUtils.isEmpty(data.publishTime)){
            holder.setText(ResourceIds.IdRes.time,DateUtils.formatDate(data.publishTime));
        }else  {
            holder.setText(ResourceIds.IdRes.time,"");
        }

    }

    @Override
    public int getLayoutId(int position, View convertView) {
        return ResourceIds.LayoutRes.information_item_layout;
    }
}
